/*
 * Stand-in for the plugin-x framework's PluginWrapper, which loads plug-ins for native code. It
 * keeps the context and GL view it is handed.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
	protected static Context sContext;
	protected static GLSurfaceView sGLSurfaceView;

	public static void init(Context context) {
		sContext = context;
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		sGLSurfaceView = view;
	}
}
