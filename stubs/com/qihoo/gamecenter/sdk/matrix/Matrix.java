/*
 * Stand-in for the 360 game SDK's entry point (a sign-in service, not rebuilt). invokeActivity
 * opens the stand-in SDK screen, ContainerActivity, which answers the callback kept here.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	private static final String TAG = "Matrix";
	private static IDispatcherCallback sCallback;

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		sCallback = callback;
		context.startActivity(intent);
	}

	/** Hands the SDK screen's answer to the caller's callback, once. */
	public static void finish(String data) {
		IDispatcherCallback callback = sCallback;
		sCallback = null;
		if (callback != null) {
			callback.onFinished(data);
		}
	}

	public static void destroy(Context context) {
		Log.i(TAG, "destroy");
	}
}
