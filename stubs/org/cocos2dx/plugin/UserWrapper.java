/*
 * Stand-in for plugin-x's UserWrapper, which hands a user plug-in's results to native code.
 * It logs what it is given.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
	public static void onActionResult(Object adapter, int ret, String msg) {
		Log.i("UserWrapper", "onActionResult " + ret + " " + msg + " for " + adapter);
	}
}
