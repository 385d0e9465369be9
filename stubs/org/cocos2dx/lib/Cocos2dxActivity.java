/*
 * Stand-in for the cocos2d-x engine's Java activity. The engine and its renderer are not rebuilt:
 * this holds only the members the game shell calls, does no GL work, and runs "GL thread" work on
 * one background thread. The game's native library is absent, so a native call made there is
 * logged and dropped.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

	protected static Cocos2dxActivity that;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;
	protected Cocos2dxRenderer mCocos2dxRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		that = this;
		init();
	}

	public static Context getGameContext() {
		return that;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public abstract void init();

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(final Runnable r) {
		sGLThread.execute(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (UnsatisfiedLinkError e) {
					Log.w(TAG, "native game library absent: " + e.getMessage());
				}
			}
		});
	}
}
