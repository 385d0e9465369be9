/*
 * Holds a static registry of PluginListener objects and relays the host's lifecycle calls to each
 * of them. onResume and onPause also set the running flag that isRunning reports. Each relay loops
 * over a copy of the list, so a listener can register or unregister during a callback without a
 * ConcurrentModificationException. onDestroy notifies listeners and then clears the registry.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PluginUtil {
	/**
	 * Subclasses must implement onResume and onPause; the other hooks default to doing nothing.
	 */
	public static abstract class PluginListener{
		public abstract void onResume();
		public abstract void onPause();
		public void onNewIntent(Intent intent){}
		public void onStop(){}
		public void onDestroy(){}
	}
	
	private static boolean _isRunning = false;
	private static ArrayList<PluginListener> listeners = new ArrayList<PluginListener>();
	
	public static boolean isRunning() {
		return _isRunning;
	}
	
	public static String getAppName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo app = ctx.getApplicationInfo();
		String appName = pm.getApplicationLabel(app).toString();
		return appName;
	}
		
	public static void watchContext(PluginListener listener){
		// contains uses equals, so registering the same listener twice adds it once.
		if(!listeners.contains(listener))
			listeners.add(listener);		
	};
	public static void unWatchContext(PluginListener listener){
		if(listeners.contains(listener))
			listeners.remove(listener);	
	}
	public static void unWatchContextALL(){
		listeners.clear();		
	}
	
	static public void onResume() { 
		_isRunning = true;
		// Loops over a snapshot, so listeners added or removed during this loop take effect from
		// the next event.
		for(PluginListener listener: new ArrayList<PluginListener>(listeners)){
			listener.onResume();
		}
	}

	public static void onPause() {
		_isRunning = false;
		for(PluginListener listener: new ArrayList<PluginListener>(listeners)){
			listener.onPause();
		}	
	}

	public static void onNewIntent(Intent intent) {
		for(PluginListener listener: new ArrayList<PluginListener>(listeners)){
			listener.onNewIntent(intent);
		}		
	}

	public static void onDestroy() {
		for(PluginListener listener: new ArrayList<PluginListener>(listeners)){
			listener.onDestroy();
		}	
		// Clearing after notification means listeners must register again after a destroy.
		unWatchContextALL();
	}

	public static void onStop() {
		for(PluginListener listener: new ArrayList<PluginListener>(listeners)){
			listener.onStop();
		}
	}
}
