/*
 * Implements the analytics plugin interface by forwarding calls to the Hailstone SDK (HSInstance).
 * Channel, server and account ID sit in fields until they are used. startSession builds the
 * HSAppInfo from channel and server, and every custom event sends accountID, so these setters must
 * run before the calls that need them. The JSON-based methods read fixed keys named Param1 to
 * Param4. A missing or mistyped key throws JSONException, which prints a stack trace and skips the
 * SDK call. Some interface methods only write a debug log.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import com.punchbox.hailstone.HSAppInfo;
import com.punchbox.hailstone.HSInstance;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHS implements InterfaceAnalytics {
	
	protected static String TAG = "AnalyticsHailstone";
	
	/** 是否调试SDK */
	private static boolean isDebug = false;

	private Context mContext = null;

	/**
	 * Empty until setChannelId; read only when startSession builds the app info.
	 */
	private String channel = "";

	private String server = "";

	/**
	 * Sent as the first argument of every customEvent call; stays empty if setAccountID is never
	 * called.
	 */
	private String accountID = "";

	public AnalyticsHS(Context context) {
		mContext = context;
	}

	/**
	 * Unlike LogD, always writes, whatever the debug flag.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public void setAccountID(String pAccount) {
		LogD("setAccountID " + pAccount);
		this.accountID = pAccount;
	}

	public void startSession(String gameID) {
		LogD("startSession invoked!");
		// gameID fills two fields of the app info. Channel and server are read only here, so they
		// reach the SDK only if set earlier.
		HSAppInfo appInfo = new HSAppInfo(mContext, gameID, gameID, channel, server);
		HSInstance.initialized(appInfo);
		HSInstance.startSession();
	}

	public void stopSession() {
		LogD("stopSession invoked!");
	}

	public void setSessionContinueMillis(int milliseconds) {
		LogD("setSessionContinueMillis invoked!");
	}

	public void setCaptureUncaughtException(boolean enabled) {
		LogD("setCaptureUncaughtException invoked!");
	}

	public void setDebugMode(boolean debug) {
		// Passing false mutes only LogD; SDK logging, once enabled, is not switched off here.
		isDebug = debug;
		if (isDebug) {
			HSInstance.setIsLogEnabled(true);
		}
	}

	public void logError(String errorId, String message) {
		LogD("logError invoked!");
		// errorId is not sent; the event is named "Error" and carries the message as its
		// description.
		HSInstance.customEvent(accountID, "", "", "Error", message);
	}

	public void logEvent(String eventId) {
		LogD("logEvent(eventId) invoked!");
		HSInstance.customEvent(accountID, "", "", eventId, "");
	}

	public void logEvent(String eventId, Hashtable<String, String> paramMap) {
		LogD("logEvent(eventId, paramMap) invoked!");
		// Hashtable.toString gives "{key=value, ...}", which is sent as a single description
		// string.
		String desc = paramMap.toString();
		HSInstance.customEvent(accountID, "", "", eventId, desc);
	}

	public void logTimedEventBegin(String eventId) {
		LogD("logTimedEventBegin invoked!");
		// Timed events go out as plain events named EventBegin or EventEnd, with the id as
		// description; no duration is measured here.
		HSInstance.customEvent(accountID, "", "", "EventBegin", eventId);
	}

	public void logTimedEventEnd(String eventId) {
		LogD("logTimedEventEnd invoked!");
		HSInstance.customEvent(accountID, "", "", "EventEnd", eventId);
	}

	public String getSDKVersion() {
		return HSInstance.getSDKVersion();
	}

	public String getPluginVersion() {
		return "0.0.0";
	}

	public void setServer(String gameServer) {
		server = gameServer;
	}

	public void setChannelId(String pChannelId) {
		LogD("setChannelId " + pChannelId);
		this.channel = pChannelId;
	}

	public void onChargeSuccess(JSONObject order) {
		// Reads Param2 as a string and Param3 as an int, e.g. {"Param2":"o1","Param3":6} becomes
		// addCash("o1", 0, 6, 0).
		try {
			// 充值成功
			HSInstance.addCash(order.getString("Param2"), 0, order.getInt("Param3"), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	public void onPurchase(JSONObject item) {
		// Param4 and Param1 are strings and Param2 and Param3 are ints; they go in the order
		// shopTrade(Param4, "", Param1, Param2, 0, 0, Param3).
		try {
			// 记录通用物品购买
			HSInstance.shopTrade(item.getString("Param4"), "", item.getString("Param1"), item.getInt("Param2"), 0, 0, item.getInt("Param3"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	/**
	 * 玩家登录游戏。
	 */
	public void roleLoginWithAccount(JSONObject item) {
		try {
			// Param1 is read as a string and Param2 as an int; either one missing skips the login
			// record.
			HSInstance.roleLogin(item.getString("Param1"), "", "", item.getInt("Param2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 玩家退出游戏。
	 */
	public void roleLogoutWithAccount(JSONObject item) {
		try {
			// Same keys as login; the last argument is passed as 0L.
			HSInstance.roleLogout(item.getString("Param1"), "", "", item.getInt("Param2"), 0L);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
