/*
 * Stand-in for the Hailstone analytics service: logs each call with its values.
 */
package com.punchbox.hailstone;

import android.util.Log;

public class HSInstance {
	private static final String TAG = "HSInstance";

	private static void log(String call, Object... values) {
		StringBuilder line = new StringBuilder(call);
		for (Object value : values) {
			line.append(' ').append(value);
		}
		Log.i(TAG, line.toString());
	}

	public static void initialized(HSAppInfo info) {
		log("initialized", info);
	}

	public static void startSession() {
		log("startSession");
	}

	public static void setIsLogEnabled(boolean enabled) {
		log("setIsLogEnabled", enabled);
	}

	public static String getSDKVersion() {
		return "stand-in";
	}

	public static void customEvent(String account, String role, String server, String event, String desc) {
		log("customEvent", account, role, server, event, desc);
	}

	public static void addCash(String account, int type, int amount, int currency) {
		log("addCash", account, type, amount, currency);
	}

	public static void shopTrade(String account, String role, String item, int count, int type, int currency, int price) {
		log("shopTrade", account, role, item, count, type, currency, price);
	}

	public static void roleLogin(String account, String role, String server, int level) {
		log("roleLogin", account, role, server, level);
	}

	public static void roleLogout(String account, String role, String server, int level, long time) {
		log("roleLogout", account, role, server, level, time);
	}
}
