/*
 * Lazily makes one Handler on the main looper and shares it, so work posted to it runs on the UI
 * thread from any thread.
 */
package com.qihoo.videomini.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandlerUtil {
	private static Handler sHandler;

	public static synchronized Handler getMainThreadHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}
}
