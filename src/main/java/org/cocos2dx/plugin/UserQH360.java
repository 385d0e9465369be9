/*
 * Puts up a timed splash view over the game while the SDK starts, and hands the exit screen to the
 * UI thread.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualemex.wuzetian.qihoo.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The plugin-x user plug-in for 360. Its work is done by QH360Wrapper; mAdapter is the instance
 * that UserWrapper reports results for.
 */
public class UserQH360 {

	private static final long SPLASH_MILLIS = 2000;

	/**
	 * Static and set by every constructor, so the last instance built is the one in use.
	 */
	public static UserQH360 mAdapter = null;

	public UserQH360(Context context) {
		mAdapter = this;
	}

	/**
	 * Shows the 360 splash over the game, brings the 360 SDK up, and takes the splash away after
	 * SPLASH_MILLIS.
	 */
	public static void splash(Activity activity) {
		if (mAdapter == null) {
			// Makes sure mAdapter exists before the SDK starts.
			new UserQH360(activity);
		}
		final View splash = LayoutInflater.from(activity).inflate(R.layout.splash, null);
		activity.addContentView(splash, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		QH360Wrapper.initSDK(activity);
		// new Handler() uses the calling thread's looper. So splash must be called on a thread
		// that has one, normally the UI thread, and the removal then runs there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) splash.getParent()).removeView(splash);
			}
		}, SPLASH_MILLIS);
	}

	/**
	 * Opens the 360 exit screen on the game's activity, from whichever thread asks.
	 */
	public static void exitSDK() {
		// getGameContext must return an Activity, or this cast throws.
		final Activity activity = (Activity) Cocos2dxActivity.getGameContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QH360Wrapper.exitSDK(activity);
			}
		});
	}
}
