/*
 * Stand-in for the cocos2d-x GL view: a GLSurfaceView that is given no renderer, so no GL
 * thread starts. It keeps the renderer and edit text it is handed and takes key events.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer mRenderer;
	private Cocos2dxEditText mEditText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mRenderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mEditText = editText;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("Cocos2dxGLSurfaceView", "onKeyDown " + keyCode);
		return true;
	}
}
