/*
 * Reads a message, an id and a class name from a broadcast's extras and passes them to
 * QsmyHelper.sendLocalNotifiacation; without a message it only logs.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QsmyArarmReceiver extends BroadcastReceiver {
    public static final String TAG = "QsmyArarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        String message = intent.getStringExtra("message");
        String classFullName = intent.getStringExtra("className");
        // An intent without the id extra gives 0.
        int id = intent.getIntExtra("id", 0);
        // Only a missing message stops the hand-off; a missing className does not, so
        // classFullName can reach the helper as null.
        if (message != null) {
            Log.d(TAG, "classFullName " + classFullName);
            Log.d(TAG, "context " + context.getApplicationContext().getPackageName());
            QsmyHelper.sendLocalNotifiacation(context, message, id, classFullName);
        } else {
            Log.d(TAG, "message is null");
        }
    }
}
