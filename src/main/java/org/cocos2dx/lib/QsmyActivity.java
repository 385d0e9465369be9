/*
 * Runs the game activity: one FrameLayout stacks a hidden Cocos2dxEditText, a LinearLayout
 * wrapping the GL surface view and a full-size ImageView, and lifecycle events are forwarded to
 * QsmyHelper and PluginUtil. On pause the ImageView is made visible, and the GL thread reads the
 * frame buffer into a bitmap that is posted back to the UI thread for that view; on resume the
 * overlay is hidden again. As a QsmyHelperListener it shortens the GL view by a reported bottom
 * margin, restores it, and posts a quit message to QsmyHelper's handler. onCreate also requests a
 * launcher shortcut once, guarded by a shared-preferences flag.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualemex.wuzetian.R;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.plugin.PluginUtil;
import org.cocos2dx.plugin.PluginWrapper;

public class QsmyActivity extends Cocos2dxActivity implements QsmyHelper.QsmyHelperListener {
	
	private static final String TAG = "QsmyActivity";
	/**
	 * Bottom margin in pixels that adjustGLView applies to the GL view; being static, it outlives
	 * any one activity instance.
	 */
	protected static int mGLSurfaceViewBottomMargin = 0;
	
	/**
	 * Holds the "NewUser" preference as read before addShortCut clears it, so on the first run it
	 * stays true for the rest of this process.
	 */
	protected static boolean IsNewUser = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate");
		that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		QsmyHelper.init(that, this);

		PluginWrapper.init(that);  
        PluginWrapper.setGLSurfaceView(mGLSurfaceView);
		addShortCut(); // 添加快捷方式
		
	}

	/**
	 * Builds the content view; children added later draw on top, so the edit text lies under the
	 * GL view, and mBgView, added last, covers everything while visible.
	 */
	@Override
	public void init()
	{
		// FrameLayout
		ViewGroup.LayoutParams framelayout_params =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout framelayout = new FrameLayout(that);
		framelayout.setLayoutParams(framelayout_params);

		// Cocos2dxEditText layout
		ViewGroup.LayoutParams edittext_layout_params =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Cocos2dxEditText edittext = new Cocos2dxEditText(that);
		edittext.setLayoutParams(edittext_layout_params);

		// ...add to FrameLayout
		framelayout.addView(edittext);

		// Cocos2dxGLSurfaceView
		mGLSurfaceView = this.onCreateView();
		LinearLayout mGLSurfaceViewLayout = new LinearLayout(that);
		LinearLayout.LayoutParams mGLSurfaceViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mGLSurfaceViewLayout.setLayoutParams(mGLSurfaceViewParams);
		mGLSurfaceViewLayout.addView(mGLSurfaceView);
		// ...add to FrameLayout
		framelayout.addView(mGLSurfaceViewLayout);

		// On emulator builds the GL view asks for 8-bit red, green, blue and alpha, a 16-bit depth
		// buffer and no stencil buffer.
		if (isAndroidEmulator())
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mCocos2dxRenderer = new Cocos2dxRenderer();
		mGLSurfaceView.setCocos2dxRenderer(mCocos2dxRenderer);
		mGLSurfaceView.setCocos2dxEditText(edittext);
		
		// ImageView
        ViewGroup.LayoutParams mBgView_params = new ViewGroup.LayoutParams( 
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.MATCH_PARENT);		
		mBgView = new ImageView(that);
		framelayout.addView(mBgView, mBgView_params);
		
		// Set framelayout as the content view
		setContentView(framelayout);
	}
	
	@Override  
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {  
		Log.d(TAG, "onKeyDown"); 
		boolean operated = false;  
    	
    	// Keys go to the GL view and are reported as consumed only while the web view flag is set;
    	// otherwise false is returned without calling super.
    	if( QsmyHelper.mIsWebViewShowing ) { // 如果显示 web view 则按下返回传给 web view
    		mGLSurfaceView.onKeyDown(pKeyCode, pKeyEvent);
    		operated = true;
    	}
        return operated;  
    }
		
	public void showOnlineVideo(final String url) {
	}
	
	private static ImageView mBgView = null;
	
	// 截取游戏当前屏幕，用于应用切换到后台的时候显示
	protected Bitmap screenshot() { 
        // 获取屏幕大小信息
        DisplayMetrics dm = new DisplayMetrics();
        that.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = 0;
        int height = 0;
        int x = 0;
        int y = 0;
        height = dm.heightPixels;  
        width = dm.widthPixels;  
        
        GL10 gl = mCocos2dxRenderer.getGL10();
        if (null == gl) return null;
        
        int pixelsBuffer[] = new int[width * height];
        int pixelsSwaped[] = new int[width * height];
        IntBuffer pixels = IntBuffer.wrap(pixelsBuffer);
        pixels.position(0); // set the position
        
        // 参数表示从x,y 处开始读取width,height个像素点
        gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        // 恢复存在 array 中的像素值
        // 交换红蓝通道并上下翻转
        for (int i = 0, k = 0; i < height; i++, k++) {           
            for (int j = 0; j < width; j++) {         
                int pix = pixelsBuffer[i * width + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                pixelsSwaped[(height - k - 1) * width + j] = pix1;    

            }
        }
        
        // RGB_565 drops alpha and keeps 5, 6 and 5 bits per colour.
        Bitmap bitmap  = Bitmap.createBitmap(pixelsSwaped, width, height, Bitmap.Config.RGB_565);
        return bitmap;
    }
	
	// 游戏切换到前台调用  
    @Override  
    protected void onResume() {  
        super.onResume();
        QsmyHelper.onResume();
        PluginUtil.onResume();

        mBgView.setVisibility(View.INVISIBLE);
    }  
  
    // 游戏切换到后台调用 
    @Override  
    protected void onStop() {  
        super.onStop(); 
        PluginUtil.onStop();
    }  
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	PluginUtil.onNewIntent(intent);
    }
    
    // 游戏切换到后台调用
    @Override
    protected void onPause() {
    	super.onPause();
    	QsmyHelper.onPause();
    	PluginUtil.onPause();
    	
    	// 生成一张背景显示添加到窗口中，后期渲染背景图
    	mBgView.setVisibility(View.VISIBLE);
    	// The old screenshot is cleared first, so the overlay stays blank until the new capture
    	// arrives instead of showing an older frame.
    	mBgView.setImageBitmap(null);
    	
    	// 生成背景图，并显示
    	runOnGLThread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = screenshot();
				// 后期渲染背景图
				QsmyActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if ( bmp != null ) {
							mBgView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
    	
    }
    
    /**
     * Replaces the GL view's layout params; with MATCH_PARENT height, a bottom margin of 300 makes
     * the view 300 px shorter from below inside its LinearLayout.
     */
    public void adjustGLView() {
    	LinearLayout.LayoutParams cocos2dxLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);   	
    	cocos2dxLayoutParams.bottomMargin = mGLSurfaceViewBottomMargin;    	
        mGLSurfaceView.setLayoutParams(cocos2dxLayoutParams);    	
    }
    
	@Override
	public void adjustEditTextMultiGLSurfaceView(int margin) {
		// The margin is stored even when negative, but only values of 0 or more relayout the view
		// at once.
		mGLSurfaceViewBottomMargin = margin;
		if (mGLSurfaceViewBottomMargin > -1)
			adjustGLView();
	}

	@Override
	public void revertGLSurfaceView() {
		// Resetting to 0 gives the GL view its full height again.
		mGLSurfaceViewBottomMargin = 0;
		adjustGLView();
	}
	
	/**
	 * Only Build.PRODUCT decides: true if it equals "sdk" or contains "_sdk" or "sdk_", e.g.
	 * "google_sdk"; the model is only logged.
	 */
	private static final boolean isAndroidEmulator() { 
	    String model = Build.MODEL; 
	    Log.d(TAG, "model=" + model); 
	    String product = Build.PRODUCT; 
	    Log.d(TAG, "product=" + product); 
	    boolean isEmulator = false;
	    if (product != null) { 
	        isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"); 
	    } 
	    Log.d(TAG, "isEmulator=" + isEmulator); 
	    return isEmulator; 
	}
	
	@Override
	public void quitGame() {
		// 通知 Handler 退出游戏
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_QUIT_GAME;
		QsmyHelper.mHandler.sendMessage(msg);
	}
	
	public void onQuit() {
	    PluginUtil.onDestroy();
	    Log.d(TAG, "onQuit");
	}

	/**
	 * Requests a launcher shortcut at most once: it returns unless this instance is the one held
	 * in that, and the preference flag is cleared before the broadcast is sent.
	 */
	protected void addShortCut() {
		
		if (this != that)
			return ;
		
		// 添加到启动菜单
		SharedPreferences qinsmoonShortcut = that.getSharedPreferences("qinsmoonShortcut", MODE_PRIVATE);
		// A missing key reads as true, so a fresh install counts as a new user.
		IsNewUser = qinsmoonShortcut.getBoolean("NewUser", true);
		if (IsNewUser)	{

			SharedPreferences.Editor editor = qinsmoonShortcut.edit();
			editor.putBoolean("NewUser", false);
			// commit writes synchronously, so the flag is stored before the broadcast; if the
			// launcher ignores the broadcast, no second attempt is made.
			editor.commit();
			
	        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
	              
	        //名字  
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));                 
	        // Asks the launcher not to add a second copy if the shortcut already exists.
	        shortcut.putExtra("duplicate", false); //不允许重复创建  
	            
	        //指定当前的Activity为快捷方式启动的对象  
	        //注意: 第二个参数必须是完整的类名（包名+类名），否则无法启动相应程序  
	        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
	        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // The shortcut launches the running activity's own class by its full name, using MAIN
	        // and LAUNCHER.
	        shortcutIntent.setClassName(that, that.getClass().getName());   
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
	              
	        //快捷方式的图标  
	        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(that, R.drawable.icon);  
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  
	          
	        that.sendBroadcast(shortcut);
		}
		
	}

}
