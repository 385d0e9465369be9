/*
 * Stand-in for the Hailstone analytics SDK's app info: holds the values it is given.
 */
package com.punchbox.hailstone;

import android.content.Context;

public class HSAppInfo {
	final String appId;
	final String gameId;
	final String channel;
	final String server;

	public HSAppInfo(Context context, String appId, String gameId, String channel, String server) {
		this.appId = appId;
		this.gameId = gameId;
		this.channel = channel;
		this.server = server;
	}

	@Override
	public String toString() {
		return appId + "," + gameId + "," + channel + "," + server;
	}
}
