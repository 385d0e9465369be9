/*
 * Game activity that loads the native library "game" when the class is initialized and builds its
 * GL view with RGB565 color, no alpha, 16-bit depth and an 8-bit stencil buffer.
 */
package cc.solrelor;

import android.util.Log;

import com.cyledor.cocosplay.client.CocosLibraryLoader;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.QsmyActivity;

public class QSMY extends QsmyActivity {
	private static final String TAG = "QSMY";
	static {
		try {
			CocosLibraryLoader.loadLibrary("game");
		} catch (UnsatisfiedLinkError e) {
			// The error is only logged, so class initialization still completes without the
			// library.
			Log.e(TAG, "could not load library game");
		}
	}
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(that);
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	public String[] getLibraryNames() {
		return new String[] {"game"};
	}
}
