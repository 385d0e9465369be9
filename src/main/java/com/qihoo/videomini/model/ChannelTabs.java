/*
 * Holds a channel's tabs in the order they were answered, with an error code. A null array gives
 * an empty channelTabs.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;

public class ChannelTabs {
	/** 0 for an answer, else the request's error: 1 no connection, 2 no usable data. */
	public int errCode;
	public ChannelTab[] channelTabs;

	public ChannelTabs(JSONArray array, int errCode) {
		this.errCode = errCode;
		channelTabs = new ChannelTab[array == null ? 0 : array.length()];
		for (int i = 0; i < channelTabs.length; i++) {
			channelTabs[i] = new ChannelTab(array.optJSONObject(i));
		}
	}
}
