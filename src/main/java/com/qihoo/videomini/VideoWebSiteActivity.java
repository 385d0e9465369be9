/*
 * Shows a web page in a full-window WebView, with a progress dialog that follows page loads and a
 * black overlay for video the page plays fullscreen. onCreate reads the target address either from
 * the query of the intent's data Uri (title, url, website) or from the loadUrl extra, then checks
 * phone support and network. The address goes through loadurl, which hands qhvideo links to
 * another activity and loads the rest in the WebView. The WebViewClient posts show and hide
 * messages to a main-looper handler around each load. The chrome client swaps the page for a
 * holder on the decor view when the page asks for a custom view, and back, pause and hide restore
 * it.
 */
package com.qihoo.videomini;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.StreamUrlRequest;
import com.qihoo.videomini.model.XstmInfo;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.MainThreadHandlerUtil;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.SupportCheckUtils;
import com.qihoo.videomini.widget.CustomAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled") public class VideoWebSiteActivity extends CustomActivity
		implements AsyncRequest.OnRecivedDataListener{

	private final String URL_PARAMER = "?url=";
    private final String URL_PREFIX = "http://xstm.video.example/movie/";
    private WebView mWebView;
    private CustomWebChromeClient mCustomClient;
    private FullscreenHolder mFullscreenContainer;
    private View mCustomView;
    private VideoView mVideoView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation;
    /**
     * Shared match-parent params, used both for the custom view inside the holder and for the
     * holder inside the decor view, so both fill the window.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    /**
     * Intent extra key read in onCreate only when the intent carries no data Uri.
     */
    public final static String URL = "loadUrl";
    /**
     * Boolean extra key; when true, back goes through onBackClick so the close animation is
     * applied.
     */
    public final static String Animation = "Animation";
    private boolean mAnimation = false;
	private ProgressDialog progressDialog = null;
	private String url = null;
	private String title = null;
	private String mWebSite = null;
    private StreamUrlRequest mVideoStreamRequest = null;
    /**
     * Message codes handled by handler; SHOW and HIDE are queued in order, so a SHOW followed by a
     * HIDE ends with the dialog hidden.
     */
    private static final int MSG_FLAG_SHOW = 0;
	private static final int MSG_FLAG_HIDE = 1;
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public static void removeJavascrptInterface(WebView webView, String interfacename){
		// The reflective removal runs only on API levels 11 through 16; on other levels nothing is
		// done. Lookup and invoke failures are ignored, and the WebView keeps whatever interfaces
		// it had.
		if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17){
			try{
				Class<?> classType = WebView.class;
				Method removeMethod = classType.getMethod("removeJavascriptInterface", new Class[]{String.class});
				 removeMethod.invoke(webView, new Object[]{interfacename});
			} catch (IllegalArgumentException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
				//error ignore
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()){  
        public void handleMessage(Message msg) {   
        	switch (msg.what){
        		case MSG_FLAG_SHOW:
        			LogUtils.e("jy","MSG_FLAG_SHOW");
					// Showing is skipped when the dialog is already up or the activity is
					// finishing, because showing a dialog on a finishing activity's window can
					// throw.
					if(!progressDialog.isShowing() && !VideoWebSiteActivity.this.isFinishing()){
						progressDialog.show();
					}
					break;
        		case MSG_FLAG_HIDE:
        			LogUtils.e("jy","MSG_FLAG_HIDE");
        			// hide keeps the same dialog instance for the next SHOW; onDestroy dismisses
        			// it for good.
        			progressDialog.hide();
					break;
        	}
            super.handleMessage(msg);
        }   
    }; 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // A data Uri takes precedence over the loadUrl extra.
		 Uri uri  = getIntent().getData();	  
		 LogUtils.e("jy", "VideoWebSiteActivity.onCreate, Uri: " + uri);
		 
		 if(uri != null){
			 title = uri.getQueryParameter("title");
			 url = uri.getQueryParameter("url");
			 if(url != null) {
				 // fromHtml turns HTML entities in the query value back into characters, so an
				 // encoded ampersand becomes a real separator before loading.
				 url = Html.fromHtml(url).toString();
			 }
			 mWebSite = uri.getQueryParameter("website");
		 } else {
			 url = getIntent().getStringExtra(URL);
			 LogUtils.e("jy", "VideoWebSiteActivity.onCreate, url: " + url);
			 // Without a data Uri, the title falls back to the app name.
			 title = getResources().getString(R.string.app_name);
		 }
		 // The dialog must exist before any load starts, because the handler uses it on every
		 // SHOW.
		 getProgressDialog();
		 mAnimation = getIntent().getBooleanExtra(Animation, false);
		 mWebView = new WebView(this);
	     // resumeTimers acts on all WebViews in the process. It restarts timers that a pauseTimers
	     // call in onPause may have left stopped.
	     mWebView.resumeTimers();

		 removeJavascrptInterface(mWebView,"searchBoxJavaBridge_");

		 setContentView(mWebView);
		 
		// On an unsupported phone the WebView gets no settings or clients and nothing is loaded;
		// the dialog's OK button finishes the activity.
		if (!SupportCheckUtils.isPhoneSupport(0)) {
			CustomAlertDialog alertDialog = new CustomAlertDialog(this,
					R.style.ConfirmDialogNoFloating);
			alertDialog.setContentText(R.string.rom_not_support);
			alertDialog.setOkBtnEnabled(true);
			alertDialog.setOkBtnText(R.string.common_ok);
			alertDialog
					.registerListener(new CustomAlertDialog.AlertDialogBtnOnClickListener() 
					{

						@Override
						public void onOkBtnClick()
						{
							try
							{
								finish();
							} catch (Exception e) {
							}
						}
						@Override
						public void onCancelBtnClick()
						{
	
						}
					});
			alertDialog.show();
			
		} else {

		//webview Init
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mCustomClient = new CustomWebChromeClient();
		mWebView.setWebChromeClient(mCustomClient);
		 
		
		 // The client that drives the progress dialog is installed only when a network is
		 // available. Otherwise a toast is shown and the activity finishes after 2000 ms.
		 if (NetWorkState.isNetworkAvailable(this))
		 {
			 mWebView.setWebViewClient(new WebViewClient(){
				   
			        @Override
			        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			         	LogUtils.e("jy", "onPageStarted");
			         	super.onPageStarted(view, url, favicon);		         		 
			        	// SHOW is posted for every navigation, including ones the page starts
			        	// itself.
			        	handler.sendEmptyMessage(MSG_FLAG_SHOW);
			        }
			        
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        	boolean handled = false;
			        	// Above API 10 every navigation is routed through loadurl and true is
			        	// returned, so the WebView does not load it on its own. loadurl then opens
			        	// an intent, loads the page, or drops file and scheme-less addresses. At
			        	// API 10 and below, false lets the WebView load it normally.
			        	if(Build.VERSION.SDK_INT > 10) {
			        		handled = true;
			        		LogUtils.e("jy", "shouldOverrideUrlLoading SDK_INT > 10");
			        		loadurl(view, url);
			        	}
			        	return handled;
			        }
			        public void onPageFinished(WebView view, String url) {
			        	LogUtils.e("jy", "onPageFinished");
			             super.onPageFinished(view, url);
			             // HIDE follows every finished page, so the dialog shown by onPageStarted
			             // or loadurl is hidden again.
			             handler.sendEmptyMessage(MSG_FLAG_HIDE);
			        }
			        
			        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			        	 LogUtils.e("jy", "onReceivedError");
			              super.onReceivedError(view, errorCode, description, failingUrl);
			        }
			       
			 });          
		} else {
			 MainThreadHandlerUtil.getMainThreadHandler().postDelayed(new Runnable() {
				
				@Override
				public void run ()
				{
					finish();
				}
			}, 2000);
			 
			 Toast.makeText(this, R.string.player_network_error, Toast.LENGTH_LONG).show();
		}
		
		// On a mobile connection the user must choose first: the positive button, labelled cancel,
		// leaves through onBackClick, and the negative one loads url. On other connections url
		// loads at once when it is not null.
		if(NetWorkState.is3G(this))
		{                        
			new AlertDialog.Builder(this).setTitle(R.string.tips).setMessage(R.string.wifi_invaild).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener(){
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                      onBackClick();
				}}).setNegativeButton(R.string.continue_loading, new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
				            if(url != null) {
				                 loadurl(mWebView, url);
				            }
					}
	
			}).show();
		} else {
		    if(url != null) {
		        loadurl(mWebView, url);
		  }
		}
        }
        // The title is set last, after both the unsupported and supported branches.
        setTitle(title);
	}
	
	  /**
	   * The scheme comes from the Uri parsed before spaces are stripped; spaces are removed only
	   * from the string handed to loadUrl. A qhvideo address gets startfrom=inside appended and is
	   * sent as a VIEW intent; if no activity handles it, nothing happens. Any other non-null
	   * scheme except file posts SHOW and loads.
	   */
	  public void loadurl(WebView view, String loadingurl) {
	        if (loadingurl != null) {
	            Uri uri = Uri.parse(loadingurl);  
	            loadingurl = loadingurl.replaceAll(" ", "");
	            
	            String scheme = uri.getScheme();  
	            if (scheme != null && scheme.equalsIgnoreCase("qhvideo")) {
	            	 // The built intent uses the original Uri, so any spaces in it are kept there.
	            	 Uri insideUri = uri.buildUpon().appendQueryParameter("startfrom", "inside").build();
	                 Intent intent = new Intent();  
	                 intent.setAction("android.intent.action.VIEW");  
	                 intent.setData(insideUri);  
	                 try {
	                     startActivity(intent);
	                 }catch (ActivityNotFoundException e) {
	                	 
	                 }
	                 
	            }else if(scheme != null && ! scheme.equalsIgnoreCase("file")){
	                 LogUtils.e("jy","loadurl " + loadingurl);
	                 handler.sendEmptyMessage(MSG_FLAG_SHOW);
	            	 view.loadUrl(loadingurl);
                }
	       }
	  }

    /**
     * Builds the dialog and stores it in progressDialog rather than returning it. It is cancelable
     * so back closes it, and indeterminate because load progress is not tracked.
     */
    private void getProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.loading);
		progressDialog.setMessage(getResources().getString(R.string.hard_loading_for_you));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	protected void onResume() {
		super.onResume();
		if(mWebView != null) {
	        mWebView.onResume();
	        mWebView.resumeTimers();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	protected void onPause() {
		super.onPause();
		if(mWebView != null) {
		    // pauseTimers stops JavaScript timers for every WebView in the process until onResume
		    // resumes them.
		    mWebView.onPause();
		    mWebView.pauseTimers();
		}
		// Leaving the screen also closes fullscreen video, so the overlay and forced landscape do
		// not outlive the pause.
		if(mCustomClient != null)
		    mCustomClient.onHideCustomView();
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves fullscreen video. Only when no overlay is up does it close the dialog
		// and leave the screen.
		if(mFullscreenContainer != null) {
			mCustomClient.onHideCustomView();
		} else {
		    if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		    if(!mAnimation)
			    super.onBackPressed();
		    else
		        onBackClick();
		}
	}

	@Override
	public void onBackClick() {
		if(!mAnimation)
		    finish();
		else {
		    finish();
		    // overridePendingTransition is called right after finish so it applies to this exit; 0
		    // means no enter animation.
		    VideoWebSiteActivity.this.overridePendingTransition(0, R.anim.overview_close);
		}
	}
	
	public void onScreenChange(boolean isLandscape) {

	}
    
	private void playWithQvod(String url) {
    }

	@Override
	protected void onDestroy() {
	    // A hidden dialog still holds its window, so it is dismissed too.
	    if(progressDialog != null) {
            progressDialog.dismiss();
        }
	    // Child views are removed before destroy. Pending handler messages are then dropped, so a
	    // queued SHOW cannot show the dialog on a destroyed activity.
	    if(mWebView != null) {
		    mWebView.removeAllViews();
		    mWebView.destroy();
	    }
		if(handler != null) {
		    handler.removeMessages(MSG_FLAG_HIDE);
		    handler.removeMessages(MSG_FLAG_SHOW);
		}
		
		super.onDestroy();		
	}
	
	@Override
	public void OnRecivedData(AsyncRequest req, Object data) {
		// Replies from other requests are ignored. The field is cleared after any reply to the
		// pending request, so a second reply is ignored too. Playback is only attempted for
		// errorCode 0 with a non-empty xstm.
		if(req == mVideoStreamRequest) {
	        if(data != null && data instanceof XstmInfo) {
	        	XstmInfo info = (XstmInfo)data;
	        	if(info.errorCode == 0 && info.xstm != null && info.xstm.length() > 0) {
                    playWithQvod(info.xstm);
	        	}
	        }
	        mVideoStreamRequest = null;
		}
	}
	
	private WebView getWebView(){
	    return mWebView;
	}
    
	 /**
	  * On API 11 and up, |= sets and &= ~ clears only the FLAG_FULLSCREEN bit, leaving other
	  * window flags intact. For example, flags 0x80 become 0x480 when enabled. The screen is kept
	  * on while fullscreen.
	  */
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void setFullscreen(boolean enabled) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            Window win = getWindow();
	            WindowManager.LayoutParams winParams = win.getAttributes();
	            final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	            if (enabled) {
	                winParams.flags |=  bits;
	            } else {
	                winParams.flags &= ~bits;
	                if (mCustomView != null) {
	                    // onHideCustomView calls this while mCustomView is still set, so the
	                    // system UI reset goes to the custom view in that case.
	                    mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	                } else {
	                     mWebView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	                }
	            }
	            win.setAttributes(winParams);
	            getWebView().setKeepScreenOn(enabled);
			}
	    }

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		LogUtils.e("jy","onConfigurationChanged: " + newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	private class CustomWebChromeClient extends WebChromeClient {
	    AnimationDrawable mBufferAnim;
	    View mVideoProgressView;
	   
	    @Override
	    public void onShowCustomView(View view, CustomViewCallback callback) {
	        LogUtils.e("jy","onShowCustomView");
	        // A second request while a custom view is shown is refused at once through its own
	        // callback.
	        if(mCustomView != null) {
				callback.onCustomViewHidden();
			}else {
			    if(view instanceof FrameLayout) {
					FrameLayout frame_layout = (FrameLayout)view;
			        if(frame_layout != null ){
					    frame_layout.setClickable(true);
					    // A focused VideoView gets a MediaController so playback controls appear
					    // over the video.
					    if (frame_layout.getFocusedChild() instanceof VideoView) {
					        mVideoView = (VideoView) frame_layout.getFocusedChild();
					        mVideoView.setMediaController(new MediaController(VideoWebSiteActivity.this));
					    }
			        }
			    }
			    // The current orientation is saved before landscape is forced, so onHideCustomView
			    // can restore it.
			    mOriginalOrientation = getRequestedOrientation();
				FrameLayout decor = (FrameLayout) getWindow().getDecorView();
				// The holder goes on the decor view, above the WebView, which is then made
				// invisible so only the video shows.
				mFullscreenContainer = new FullscreenHolder(getApplicationContext());
		        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
				mCustomView = view;
				setFullscreen(true);
				getWebView().setVisibility(View.INVISIBLE);
		        mCustomViewCallback = callback;
				// From API 9, sensor landscape allows either landscape direction; earlier levels
				// get fixed landscape.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		        } else {
		             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        }
			}
	    }
		
	    @Override
	    public void onHideCustomView() {
	        LogUtils.e("jy","onHideCustomView");
	        // This also runs from onPause and onBackPressed. With no custom view it only makes the
	        // WebView visible, so repeated calls are harmless. Otherwise fullscreen is cleared
	        // while mCustomView is still set, then the holder is removed, state is cleared, the
	        // page is told, and the orientation is restored.
	        if(getWebView() != null) {
	            getWebView().setVisibility(View.VISIBLE);
	            if(mCustomView != null) {
			        setFullscreen(false);
			        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			        if(mFullscreenContainer != null){
				        decor.removeView(mFullscreenContainer);
		            }
				    mFullscreenContainer = null;
				    mCustomView = null;
				    mCustomViewCallback.onCustomViewHidden();
				    setRequestedOrientation(mOriginalOrientation);
			   }
			}
	    }

	    
	}

	static class FullscreenHolder extends FrameLayout {

		    public FullscreenHolder(Context ctx) {
		        super(ctx);
		        // A black background fills the area around a video that does not cover the whole
		        // screen.
		        setBackgroundColor(Color.BLACK);
		    }

		    // Swallows touches so they don't reach the page underneath
		    @Override
		    public boolean onTouchEvent(MotionEvent evt) {
		        // Returning true for the down event makes the rest of each gesture come here as
		        // well.
		        return true;
		    }
		

	}
}
