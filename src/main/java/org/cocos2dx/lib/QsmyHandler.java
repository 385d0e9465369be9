/*
 * A main-thread Handler that turns numbered messages from game code into Android UI work: edit-box
 * dialogs, update prompts, video playback, an overlaid web view, a quit confirmation and clipboard
 * copies. The constructor stores the activity and screen size in static fields and adds two
 * layouts to the activity's content; video views go into the first and web views into the second.
 * A second, inner handler shows a spinner while a web page loads and hides it once loading reaches
 * 100. Because the fields are static, constructing another QsmyHandler replaces the activity,
 * layouts and spinner used by every instance. Playing a video or showing a web view first takes
 * down the one already shown.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.qualemex.wuzetian.R;

import java.io.File;
import java.io.IOException;

public class QsmyHandler extends Handler {
	
    public final static String TAG = "QsmyHandler";
    private static final String ASSETS_PATH = "assets/";

    //*********Start Message
	public final static int	QSMYHANDLER_SHOW_EDITBOXMULTI_DIALOG    = 1;
	/**
	 * Codes read from msg.what in handleMessage, each paired with a msg.obj type there:
	 * EditBoxMessage for 1, UpadateDialogMessage for 2, WebViewMessage for 5, a String for 3, 6, 9
	 * and 10, and nothing for 4, 7 and 8.
	 */
	public final static int	QSMYHANDLER_SHOW_UPADATE_DIALOG		    = 2;
	public final static int	QSMYHANDLER_PLAY_VIDEO					= 3;
	public final static int	QSMYHANDLER_FINISH_VIDEO_ENFORCE		= 4;
	public final static int QSMYHANDLER_DISPLAY_WEBVIEW				= 5;
	public final static int	QSMYHANDLER_WEBVIEW_UPADATE_URL			= 6;
	public final static int	QSMYHANDLER_WEBVIEW_REMOVE				= 7;
	public final static int	QSMYHANDLER_QUIT_GAME					= 8;
	public final static int	QSMYHANDLER_COPY_CLIPBOARD				= 9;
	public final static int	QSMYHANDLER_SHOW_ONLINEVIDEO			= 10;
	//*********End Message
    
	private static Activity sContext = null;
	
	/**
	 * At most one video view exists at a time; playVideo and finishVideoEnforce remove it from
	 * m_pWedgeLayout before setting this to null.
	 */
	private static QsmyVideoView videoView;
	/**
	 * updateURL and removeWebView dereference this directly, so a display message must be handled
	 * before either of them.
	 */
	private static WebView m_webView;
	/**
	 * Centered layout filling the content area; it holds the video view.
	 */
	private static LinearLayout m_pWedgeLayout;
	/**
	 * Transparent wrap-content layout for the web view, added after m_pWedgeLayout so it sits
	 * above the video.
	 */
	private static LinearLayout m_pWedgeLayoutWebView;
	
	/**
	 * Screen height in pixels, used to turn a bottom-based Y into a top margin for the web view.
	 */
	private static int windowsHeight;
	private static int windowsWidth;
	
	private static ProgressDialog proDialog;
	/**
	 * Replaced on each construction; handles MESSAGE_LOADING by showing proDialog and
	 * MESSAGE_COMPLETE by hiding it.
	 */
	static Handler proHandler;
	private final static int MESSAGE_LOADING = 0;
	private final static int MESSAGE_COMPLETE= 1;
	
	/**
	 * The no-argument Handler constructors bind to the Looper of the calling thread, so this must
	 * be built on the activity's UI thread for the views it adds to be touched safely.
	 */
	public QsmyHandler(Activity pContext)
	{	
		super();
		sContext = pContext;
		
		DisplayMetrics dm = new DisplayMetrics();
	    pContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    windowsHeight  = dm.heightPixels;
	    Log.d(TAG, "windowsHeight->" + windowsHeight);
	    windowsWidth = dm.widthPixels;
	    Log.d(TAG, "windowsWidth->" + windowsWidth);
	    
	    m_pWedgeLayout = new LinearLayout(pContext);
		m_pWedgeLayout.setGravity(Gravity.CENTER);
		LayoutParams frmLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		m_pWedgeLayoutWebView = new LinearLayout(pContext);
		m_pWedgeLayoutWebView.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams frmLayoutParamsWebview = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		pContext.addContentView(m_pWedgeLayout,frmLayoutParams);
		pContext.addContentView(m_pWedgeLayoutWebView,  frmLayoutParamsWebview);
		
		//init progressdialog
		proDialog = new ProgressDialog(pContext);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setMessage(pContext.getResources().getText(R.string.progressDialogMessage));
			
		//init handler
		proHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_LOADING:
					proDialog.show();
					break;
	        	case MESSAGE_COMPLETE:
	        		proDialog.hide();
	        		// Focus goes back to the web view once loading ends; m_webView is already set
	        		// because displayWebView assigns it before sending MESSAGE_LOADING.
	        		m_webView.requestFocus();
	        		Log.d(TAG,"proDialog.hide()");
					break;
				}
				super.handleMessage(msg);
			}
		};
		
	}
	
	/**
	 * Carries the QsmyEditBox constructor arguments unchanged; note that the constructor takes
	 * fontsize before the three color parts, unlike the field order.
	 */
	public static class EditBoxMessage {
		public boolean isMulti;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		public int left;
		public int top;
		public int width;
		public int height;
		public int fontColorR;
		public int fontColorG;
		public int fontColorB;
		public int screenHeight;
		public int fontSize;
		
		public EditBoxMessage(boolean isMutil, String content, int inputMode, int inputFlag, int returnType, int maxLength,
				int left,int top,int width,int height,int fontsize,int fColorR,int fColorG,int fColorB,int screenHeight)
		{
			this.isMulti = isMutil;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
			this.fontSize = fontsize;
			this.fontColorR = fColorR;
			this.fontColorG = fColorG;
			this.fontColorB = fColorB;
			this.screenHeight = screenHeight;
		}
	}	

	/**
	 * Payload for an update prompt: the text to show and the URL to download or open.
	 */
	public static class UpadateDialogMessage {
		public String upadateContent;
		public String downloadUrl;
		public UpadateDialogMessage(String pUpadateContent,String pDownloadUrl)
		{
			this.upadateContent = pUpadateContent;
			this.downloadUrl = pDownloadUrl;
		}
	}	
	/**
	 * Payload for displayWebView; top is a distance from the bottom of the screen, as
	 * displayWebView converts it.
	 */
	public static class WebViewMessage {
		public int left;
		public int top;
		public int width;
		public int height;
		public boolean openInExplorer;
		
		public WebViewMessage(int pLeft,int pTop,int pWidth,int pHeight,boolean pOpenInExplorer)
		{
			this.left = pLeft;
			this.top = pTop;
			this.width = pWidth;
			this.height = pHeight;
			this.openInExplorer = pOpenInExplorer;
		}
	}
	
	/**
	 * Codes not listed fall through to default and are ignored; a msg.obj of the wrong type throws
	 * ClassCastException on the cast.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case QSMYHANDLER_SHOW_EDITBOXMULTI_DIALOG:
			showEditBoxMultiDialog(msg);
			break;
		case QSMYHANDLER_SHOW_UPADATE_DIALOG:
			showUpadateDialog(msg);
			break;
		case QSMYHANDLER_PLAY_VIDEO:
			playVideo((String)msg.obj);
			break;
		case QSMYHANDLER_FINISH_VIDEO_ENFORCE:
			finishVideoEnforce();
			break;
		case QSMYHANDLER_DISPLAY_WEBVIEW:
			WebViewMessage displayMsg = (WebViewMessage)msg.obj;
			displayWebView(displayMsg.left,displayMsg.top,displayMsg.width,displayMsg.height,displayMsg.openInExplorer);
			break;
		case QSMYHANDLER_WEBVIEW_UPADATE_URL:
			updateURL((String)msg.obj);
			break;
		case QSMYHANDLER_WEBVIEW_REMOVE:
			removeWebView();
			break;
		case QSMYHANDLER_QUIT_GAME:
			quitGame();
			break;
		case QSMYHANDLER_COPY_CLIPBOARD:
			copyToPasteBoard((String)msg.obj);
			break;
		case QSMYHANDLER_SHOW_ONLINEVIDEO:
			showOnlineVideo((String)msg.obj);
			break;
		default:
			break;
    	}
	}
	
	/*show online video*/
	public void showOnlineVideo(String str)
	{
		// sContext must be a QsmyActivity, otherwise the cast throws.
		QsmyActivity activity = (QsmyActivity)sContext;
		activity.showOnlineVideo(str);
	}
	
	/*copy*/
	public void copyToPasteBoard(String str)
	{
		Log.d(TAG,"Clipboard->" + str);
		// Uses the text-only clipboard API; setText replaces whatever the clipboard held.
		ClipboardManager cbm = (ClipboardManager)sContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cbm.setText(str);
	}
	
	/*dialog*/
	private void quitGame()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(sContext);
        dialog.setTitle(R.string.app_name)
        	.setMessage(R.string.exitGameDialogMessage)
	        .setNegativeButton(R.string.exitGameDialogCancel,new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	//cancel
	                	dialog.cancel();
	                }
        	})
        	.setPositiveButton(R.string.exitGameDialogComfir,new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	    		        //exit
	    		        QsmyActivity activity = (QsmyActivity)sContext;
	    		        // The activity's onQuit runs first, then the activity finishes, and
	    		        // System.exit(0) ends the whole process.
	    		        activity.onQuit();
	    		        sContext.finish(); 
	    		        System.exit(0);
	                }
        	})
        	.create().show();
	}
	
	private void showUpadateDialog(Message msg)
	{
		UpadateDialogMessage upadateDialogMessage = (UpadateDialogMessage)msg.obj;
		String url = upadateDialogMessage.downloadUrl;
		// A URL containing ".apk" anywhere, such as one ending in game.apk, opens the in-app
		// UpadateGame dialog; any other URL is handed to whichever app handles ACTION_VIEW for it.
		if(url.indexOf(".apk") != -1)
		{
			UpadateGame upadateGameDialog = 
				new UpadateGame(sContext, R.style.UpadateDialog,upadateDialogMessage.upadateContent,upadateDialogMessage.downloadUrl);
			upadateGameDialog.show();
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri contentUrl = Uri.parse(url); 
			intent.setData(contentUrl);
			sContext.startActivity(intent);
		}
	}
	
	private void showEditBoxMultiDialog(Message msg)
	{
		Log.d(TAG,"showEditBoxDialog");
		EditBoxMessage editBoxMessage = (EditBoxMessage)msg.obj;
		QsmyEditBox editBoxDialog = new QsmyEditBox(sContext,editBoxMessage.isMulti,editBoxMessage.content,editBoxMessage.inputMode, 
				editBoxMessage.inputFlag, editBoxMessage.returnType, editBoxMessage.maxLength, editBoxMessage.left, 
				editBoxMessage.top, editBoxMessage.width, editBoxMessage.height,editBoxMessage.fontSize,editBoxMessage.fontColorR,editBoxMessage.fontColorG,editBoxMessage.fontColorB,
				editBoxMessage.screenHeight);
		editBoxDialog.show();

	}
	/*video*/
	private void playVideo(String filePath) {
 
		Log.d(TAG, "setVideoAsset "+filePath);
		
		// drop any video that is still playing
		if (null!=videoView) {
			Log.i("videoView", "not null, before play "+filePath);
			videoView.finishEnforce();
			m_pWedgeLayout.removeView(videoView);
			videoView.setVisibility(View.INVISIBLE);
			videoView = null;
		}
		videoView = new QsmyVideoView(sContext);
		LayoutParams videoLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		videoLayoutParams.gravity = Gravity.CENTER;

		videoView.setLayoutParams(videoLayoutParams);
		
		m_pWedgeLayout.addView(videoView);		
		
		// Three path forms are accepted: absolute paths starting with '/', paths prefixed
		// "assets/", and anything else, which is reported as finished at once. An empty string
		// throws here because charAt(0) has no character to read.
		if(filePath.charAt(0)=='/') {				
			// file path
			File f = new File(filePath);
			if (!f.exists()) {
				// A missing file reports the same finished callback as a completed video, so the
				// game side sees playback end.
				QsmyHelper.OnVideoPlayFinished();
				return;
			}
			videoView.setDataSource(filePath);
						
		} else if(filePath.startsWith(ASSETS_PATH)) {
					
			// path relative to the assets folder
			String s = filePath.substring(ASSETS_PATH.length());
			try {
				AssetFileDescriptor afd = sContext.getAssets().openFd(s);	
				videoView.setVideo(afd);			
			} catch (IOException e) {
				QsmyHelper.OnVideoPlayFinished();
				e.printStackTrace();
				return;
			}			
		} else {
			QsmyHelper.OnVideoPlayFinished();
			return;
		}
		videoView.setZOrderMediaOverlay(true);
		videoView.requestFocus();
	}
	
    /**
     * Forwards activity lifecycle calls to the current video; does nothing when no video is shown.
     */
    public void onResume() {
    	if (null!=videoView) videoView.resume();
    }
    
    public void onPause() {
    	if (null!=videoView) videoView.pause();
    }
	
    
	/**
	 * Same teardown as the start of playVideo, plus clearing the drawing cache; calling it with no
	 * video is a no-op.
	 */
	private void finishVideoEnforce()
	{
		Log.d(TAG, "EnforceFinishVideo");
		if (null!=videoView) {
			videoView.finishEnforce();
			m_pWedgeLayout.removeView(videoView);
			videoView.destroyDrawingCache();
			videoView.setVisibility(View.INVISIBLE);
			videoView = null;
		}
	}
	
	/*webview*/
	private boolean openInExplorer;
	/**
	 * The WebViewClient below reads the openInExplorer parameter captured from this call, so each
	 * web view keeps the mode it was created with.
	 */
	private void displayWebView(int X,int Y,int width,int height,boolean openInExplorer)
	{
		Log.d(TAG, "displayWebView");
		this.openInExplorer = openInExplorer;
		// An earlier web view is removed and destroyed only if it is still attached to a parent.
		if (m_webView != null && m_webView.getParent() != null) {
			removeWebView();
		}
		m_webView = new WebView(sContext);
		m_pWedgeLayoutWebView.addView(m_webView);
		
		Log.d(TAG, "X->"+X+",Y->"+Y+",width->"+width+",height->"+height); 	
		LayoutParams webLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		webLayoutParams.leftMargin = X;
		Log.d(TAG,"leftMargin->"+webLayoutParams.leftMargin);	
		// Y is measured up from the bottom of the screen; with windowsHeight 1280 and Y 900,
		// topMargin is 1280 - 900 = 380 pixels.
		webLayoutParams.topMargin = windowsHeight - Y;
		Log.d(TAG,"topMargin->"+webLayoutParams.topMargin);
		
		webLayoutParams.width = width;
		Log.d(TAG,"width->"+webLayoutParams.width);
		webLayoutParams.height = height;
		Log.d(TAG,"height->"+webLayoutParams.height);
	
		m_webView.setLayoutParams(webLayoutParams);
		//set background
		m_webView.setBackgroundColor(0);
		//no cache
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_webView.getSettings().setAppCacheEnabled(false);
		//disable zoom && scrollbar
		m_webView.getSettings().setSupportZoom(false);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		m_webView.setHorizontalScrollBarEnabled(false);
		//handler touch
		m_webView.requestFocus();
		// The spinner is shown before any URL loads; it is hidden only when the chrome client
		// reports progress 100.
		proHandler.sendEmptyMessage(MESSAGE_LOADING);
        m_webView.setWebChromeClient(new WebChromeClient(){
       	 	@Override
            public void onProgressChanged(WebView view, int progress) {
       	 		Log.d(TAG, "WebChromeClient " + progress);
               if (progress == 100) {
                  //完成
            	   proHandler.sendEmptyMessage(MESSAGE_COMPLETE);
               }
               super.onProgressChanged(view, progress);
            }
        });
		
		//handler click action
		m_webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the web view from loading the link itself: in explorer mode
				// the link goes to QsmyHelper.openUrl, otherwise it is loaded in place unless it
				// contains "tel:", in which case nothing happens.
				if (openInExplorer) {
					QsmyHelper.openUrl(url);
				}
				else {
					if(url.indexOf("tel:") < 0) {
						view.loadUrl(url);
					}
				}
				return true;
			}
		});
	}
	
	private void updateURL(String url)
	{
		Log.d(TAG, "updateURL");
		// Loading a new page does not send MESSAGE_LOADING, so the spinner is not shown again,
		// though progress 100 still sends MESSAGE_COMPLETE.
		m_webView.loadUrl(url);
	}
	
	private void removeWebView()
	{
		Log.d(TAG, "removeWebView");
		// m_webView still refers to the destroyed view afterwards, so only a new display message
		// makes it usable again.
		m_pWedgeLayoutWebView.removeView(m_webView);
		m_webView.destroy();
	}
}
