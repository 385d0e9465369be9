/*
 * Stand-in for the cocos2d-x GL view: a GLSurfaceView that is given no renderer, so no GL
 * thread starts. It keeps the renderer and edit text it is handed and, like the engine's view,
 * takes focus, so key events reach it.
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
		setFocusableInTouchMode(true);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mRenderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mEditText = editText;
		requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("Cocos2dxGLSurfaceView", "onKeyDown " + keyCode);
		return true;
	}
}
