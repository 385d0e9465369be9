/*
 * Asks ConnectivityManager for the active network. A missing service and no active network both
 * count as offline.
 */
package com.qihoo.videomini.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkState {
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// It must be connected, not just connecting.
		return info != null && info.isConnected();
	}

	/** True on a connected mobile network, where video costs the user data. */
	public static boolean is3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Wi-Fi or any type other than TYPE_MOBILE gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
