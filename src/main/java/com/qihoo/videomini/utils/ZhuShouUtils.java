/*
 * Connects a host-supplied ZhuShouListener to the video app through one shared instance. Once
 * OnBind stores the listener, the download, dialog and statistics methods call into it. Those
 * methods check whether a separate full-version package is installed and at what version code,
 * then either offer to download it or launch screens with launch-origin and statistics extras.
 * Incoming uris are dispatched on the hash of their path to local activities or to the full
 * version. Download progress is fanned out to listeners keyed by class, and a FileObserver reports
 * how many video files the download folder holds.
 */
package com.qihoo.videomini.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.videomini.AlbumDetailActivity;
import com.qihoo.videomini.ChannelTvActivity;
import com.qihoo.videomini.QihuVideoMainActivity;
import com.qihoo.videomini.R;
import com.qihoo.videomini.VideoDetailPageActivity;
import com.qihoo.videomini.VideoWebSiteActivity;
import com.qihoo.videomini.application.QihuVideoApplication;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.DownloadFullVersionUrlRequest;
import com.qihoo.videomini.httpservices.RequestSource;
import com.qihoo.videomini.httpservices.StreamUrlRequest;
import com.qihoo.videomini.listener.CustomDialogListener;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.manager.SDCardManager;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.ThirdExtraParams;
import com.qihoo.videomini.model.XstmInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuShouUtils implements AsyncRequest.OnRecivedDataListener{

	/**
	 * Receives the file count computed by VideoObserver, delivered on the thread whose Looper the
	 * observer's Handler was created on.
	 */
	public interface CallBack{
		public void onCallBack(int videoCount);
	}

	/**
	 * Every call into this callback is guarded by isClosed(), so a closed page gets no further
	 * notifications; the boolean returned by onDownloadApkRefused is ignored here.
	 */
	public interface Html5CallBack {
		public void notifyRequest(String url, boolean result);
		public void preparePlay();
		public boolean onDownloadApkRefused();
		public boolean isClosed();
	}
	
	/**
	 * Extra key whose value is always ZHUSHOU when set by this class, marking that the launch came
	 * through here.
	 */
	public static final String START_FROM = "startfrom";
	public static final String ZHUSHOU_PARAMS = "zhushouParams";
	/**
	 * Created lazily by the synchronized getInstance, so all callers share one listener, saved
	 * play info, listener map and observer.
	 */
	private static ZhuShouUtils instance = null;
	private Toast mToast;
	private ZhuShouListener zsListener;
	Dialog downloadFullVersioDialogWithBtn;
	Dialog downloadFullVersioDialog;
	Dialog playDialog;
	private int pageType = 0;
	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	/**
	 * Page codes are instance fields, so callers reach them through getInstance(); they are passed
	 * as the first argument of getStatLog.
	 */
	public final int PAGE_HOME_CHANNEL = 1;
	public final int PAGE_CHANNEL = 2;
	public final int PAGE_ALBUM = 3;
	public final int PAGE_RANK = 4;
	public final int PAGE_VIDEO_DETAIL = 5;
	public final int PAGE_OFFLINE = 6;
	public final int PAGE_OFFLINE_MANAGEMENT = 7;
	public final int PAGE_HISTORY = 8;
	public final int PAGE_HTML5 = 9;
	public final int PAGE_SEARCH = 10;
	
	private int actType = 0;
	
	public int getActType() {
		return actType;
	}

	public void setActType(int actType) {
		this.actType = actType;
	}
	/**
	 * Action codes passed as the second argument of getStatLog.
	 */
	public final int ACT_BROWSE = 1;
	public final int ACT_PLAY = 2;
	public final int ACT_PLAY_HTML5 = 4;
	public final int ACT_DOWNLOAD = 3;
	
	/**
	 * Stored under START_FROM, and playCurrentVideo also passes it as the page type to
	 * startActivityWithParams.
	 */
	public static final int ZHUSHOU=1;
	
	/**
	 * mMap has no field initializer, so it is still null when the constructor runs; it is created
	 * here, before any register or update call can lock on it.
	 */
	private ZhuShouUtils() {
		if (mMap == null){
			mMap = new HashMap<Class<?>, OnDownloadListener>();
		}
	}

	public static synchronized ZhuShouUtils getInstance(){
		if (instance == null){
			instance = new ZhuShouUtils();
		}
		return instance;
	}

	/**
	 * 获取助手类
	 */
	public ZhuShouListener getZhuShouListener(){
		return zsListener;
	}
	
	/**
	 * 助手初始化
	 */
	public void OnBind(final Context ctx,ZhuShouListener listener){
		// The context is stored application-wide first; the download-url callback later reads
		// string resources through it rather than through any argument.
		QihuVideoApplication.setContext(ctx);
		LogUtils.d("meng","OnBind: +"+listener+"   zsListener  :"+zsListener);
		// A newer bind simply replaces the old listener, and the old one is not told.
		if (zsListener!=null) {
			zsListener = null;
		}
		zsListener = listener;
		
		String packageName = ctx.getResources().getString(R.string.package_name);
		// Integer.valueOf throws NumberFormatException out of OnBind if the min_version resource
		// is not numeric, whereas requestFullVersionUrl falls back to a constant instead.
		int minVersion = Integer.valueOf(ctx.getResources().getString(R.string.min_version));
		JSONObject obj = new JSONObject();
		try {
			obj.put("minVersionCode", minVersion);
			obj.put("packageName", packageName);
		} catch (JSONException e) {
			
		}
		// A JSONException is swallowed above, so init may receive a partial object; listener must
		// be non-null or this line throws.
		zsListener.init(obj);
	}

	
	/**
	 * 更新进度
	 */
	public void updateProgress(final String formatSpeed, final String completeSize, final int progress, final int status){
		LogUtils.d("meng","updateProgress --->"+"formatSpeed:"+formatSpeed+" completeSize:"+completeSize+" progress:"+progress+" status:"+status);
		
		// Callbacks run while the map lock is held, so a listener must not register or unregister
		// from inside onDownloadUpdate, since changing the map during this iteration throws
		// ConcurrentModificationException.
		synchronized (mMap) {
			if (mMap.size() > 0) {
				Iterator<OnDownloadListener> iterator = mMap.values()
						.iterator();
				while (iterator.hasNext()) {
					iterator.next().onDownloadUpdate(formatSpeed, completeSize,
							progress, status);
				}
			}
		}
	}
	
	
	public interface OnDownloadListener {
		void onDownloadUpdate(final String formatSpeed,
				final String completeSize, final int progress,
				final int status);
	}

	/**
	 * Keyed by the registering class, so each class holds at most one listener.
	 */
	private HashMap<Class<?>, OnDownloadListener> mMap;

	/**
	 * 注册监听
	 */
	public void registerDownloadListener(Class<?> c, OnDownloadListener listener) {
		synchronized (mMap) {
			// Registering again with the same class replaces the earlier listener.
			mMap.put(c, listener);
		}
	}

	/**
	 * 取消注册监听
	 */
	public void unregisterDownloadListener(Class<?> c) {
		synchronized (mMap) {
			if (mMap.containsKey(c)) {
				mMap.remove(c);
			}
		}
	}
	
	/**
	 * 卸载
	 */
	public void UnBind(){
		LogUtils.d("meng", "UnBind --->"+"+"+zsListener);
		// After this, methods that use zsListener without a null check, such as
		// downloadFullVersionApkWithCallBack, throw NullPointerException until OnBind runs again.
		zsListener = null;
	}
	
	/**
	 * 获取第三方完整版影视大全版本号码
	 * @param context
	 * @return
	 */
	public int getFullVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			// Only the version code is read; a missing package lands in the catch and falls
			// through to -1.
			pi = pm.getPackageInfo(ConstantUtil.PACKAGENAME_QIHUVIDEO, PackageManager.GET_META_DATA);
			if(pi != null){
				return pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// -1 means the full-version package is not installed; callers compare it like any other
		// version code.
		return -1;
	}
	
	/**
	 * 检查是否安装了完整版
	 * @param context
	 */
	public boolean checkFullVersionExist(Context context) {
		int versionCode = getFullVersionCode(context);
		// True only when the installed version code reaches the minimum needed for use from here.
		return versionCode >= ConstantUtil.MINVERSION_ZHUSHOU;
	}
	
	/**
	 * 检查是否安装了支持uri启动的影视大全版本
	 * @param context
	 */
	public boolean checkFullVersionSuppotedUri(Context context) {
		int versionCode = getFullVersionCode(context);
		return versionCode >= ConstantUtil.MINVERSION_URI;
	}
	
	/**
	 * Play request saved when the full-version download is offered, so playCurrentVideo can replay
	 * it after install; null means nothing is pending.
	 */
	private PlayInfo currentInfo;
	
	public static class PlayInfo{
		public String id;
		public String title;
		public byte cat;
		public int playIndex;
		public String varietyIndex;
		public String xstm;
		public String refUrl;
		public int selectedWebSiteIndex;
		public boolean isLoadHistory;
		
		public String zhushouParams;

		@Override
		public String toString() {
			return "auto play info: id:["+id + "] title[" + title + "] cat:["
					+ cat + "] playIndex:[" + playIndex + "] varietyIndex:["
					+ varietyIndex + "] xstm:[" + xstm + "] refUrl:[" + refUrl
					+ "] selectedWebSiteIndex[" + selectedWebSiteIndex
					+ "] isLoadHistory:[" + isLoadHistory + "]";
		}
		
	}
	
	public void clearCurrentVideo(){
		this.currentInfo = null;
	}
	
	/**
	 * 自动播放触发
	 * @param context
	 */
	public void playCurrentVideo(final Context context) {
		// Shows the prompt only when a play request is pending and a sufficient full version is
		// now installed.
		if (!(currentInfo == null || !checkFullVersionExist(context))) {
			// The application context is used for the dialog, and currentInfo.title is read now,
			// when the dialog is built, not when a button is pressed.
			getZhuShouListener().showCustomDialog(context.getApplicationContext(), DialogTypeForThird.TYPE_PLAYVIDEO_AFTER_INSTALL, 
					new CustomDialogListener() {
				
				@Override
				public void onOkBtnClick() {
					LogUtils.i("meng", "auto play current video. info: "+ currentInfo);
					if (currentInfo != null) {
						Intent intent = new Intent();
						intent.setAction("com.qihoo.video.minihandlerplayactivity");
						intent.putExtra("id", currentInfo.id);
						intent.putExtra("title", currentInfo.title);
						// The ternary mixes an int literal with a byte, so the extra is stored as
						// an int; a cat of 0 becomes -1, and 2 stays 2.
						intent.putExtra("cat", currentInfo.cat==0 ? -1 : currentInfo.cat);
						intent.putExtra("playIndex", currentInfo.playIndex);
						intent.putExtra("varietyIndex", currentInfo.varietyIndex);
						intent.putExtra("xstm", currentInfo.xstm);
						intent.putExtra("refUrl", currentInfo.refUrl);
						intent.putExtra("selectedWebSiteIndex", currentInfo.selectedWebSiteIndex);
						intent.putExtra("isLoadHistory", currentInfo.isLoadHistory);
						ZhuShouUtils.getInstance().startActivityWithParams(context, intent, ZhuShouUtils.ZHUSHOU,ZhuShouUtils.getInstance().ACT_PLAY);
						// Each of the three dialog outcomes clears currentInfo, so a saved video
						// is offered at most once.
						currentInfo =null;
					}
				}
				@Override
				public void onCancelBtnClick() {
					currentInfo =null;
				}

				@Override
				public void onCancel() {
					currentInfo =null;
				}
				
			},currentInfo.title);
		}
			
	}
	
	/**
	 * 启动影视大全历史、离线管理过渡页面
	 * @param context
	 * @param name
	 */
	public void startActivityInOriginal(Context context, String name){
		
		// Local action codes passed to getStatLog in place of the ACT_ constants for these two
		// screens.
		final int HISTORY = 2;
		final int OFFLINE = 3;
		if (getInstance().checkFullVersionExist(context) == false) {
			DialogTypeForThird type = null;
			// An action name other than these two leaves type null, and null is passed on to the
			// download dialog.
			if(name.equals("com.qihoo.video.minihistoryactivity")){
				type = DialogTypeForThird.TYPE_DOWNLOADAPK_PLAYRECORD;
			}else if(name.equals("com.qihoo.video.miniofflineactivity")){
				type = DialogTypeForThird.TYPE_DOWNLOADAPK_OFFLINEVIDEO_FRONTPAGE;
			}
			getInstance().downloadFullVersionApk(context,null,type);
		} else {
			Intent intent = new Intent();
			String zsParams="";
			if (getInstance().getZhuShouListener() != null) {
				// Default statistics string, replaced below when the action matches the history or
				// offline screen.
				zsParams = getInstance().getZhuShouListener().getStatLog(0,ZhuShouUtils.getInstance().ACT_BROWSE);
				if (name.equals("com.qihoo.video.minihistoryactivity")) {
					zsParams = getInstance().getZhuShouListener().getStatLog(ZhuShouUtils.getInstance().PAGE_HISTORY,HISTORY);
				} else if (name.equals("com.qihoo.video.miniofflineactivity")) {
					zsParams = getInstance().getZhuShouListener().getStatLog(ZhuShouUtils.getInstance().PAGE_OFFLINE_MANAGEMENT,OFFLINE);
					// Offline management is opened with index 1; other screens get no index extra.
					intent.putExtra("index", 1);
				}
				LogUtils.d(ZHUSHOU_PARAMS, zsParams);
				intent.putExtra(ZHUSHOU_PARAMS, zsParams);
			}
			intent.putExtra(START_FROM, ZHUSHOU);// 标示从助手启动
			intent.setAction(name);
			getInstance().startActivityWithChannel(context, intent);
		}
	}
	
	/**
	 * 下载完整版应用
	 */
	public void downloadFullVersionApk(Context context, PlayInfo info, DialogTypeForThird type) {
		downloadFullVersionApkWithCallBack(context,info,null,null,type);
	}
	
	/**
	 * 下载完整版应用，拒绝下载时通知回调
	 */
	public void downloadFullVersionApkWithCallBack(final Context context, PlayInfo info, final Html5CallBack callback, final ThirdExtraParams model, DialogTypeForThird type) {
		// A null info keeps any previously saved play request instead of clearing it.
		if (info!=null) {
			currentInfo =info;
		}
		LogUtils.d("meng", "downloadFullVersionApk "+context);
		
		// The support check shows its own explanation dialog, so only the callback is notified
		// here.
		if (!isSupportedByPhoneOrRom(context, 1)) {
			LogUtils.d("meng", "not supported");
			if (callback != null && !callback.isClosed()) {
				callback.onDownloadApkRefused();
			}
			return;
		}
		
		if (NetWorkState.isNetworkAvailable(context) == false) {
			Toast.makeText(context, context.getResources().getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
			if (callback != null && !callback.isClosed()) {
				callback.onDownloadApkRefused();
			}
		} else {
			// The listener's download status for this key picks the path: 0 or 3 asks the user
			// first, 1 or 2 goes straight to downloadApk, and any other value does nothing.
			int status = zsListener.getDownloadingStatus("yingshi");
			switch (status) {
			case 0:
			case 3:
				getZhuShouListener().showCustomDialog(context,type, new CustomDialogListener() {
						
						@Override
						public void onOkBtnClick() {
							// Without a usable SD card the download is refused here, after the
							// user already agreed.
							if (!SDCardManager.getInstance().haveSDCardUsable()) {
								showToast(context, R.string.not_sdcard_for_download);
								if (callback != null && !callback.isClosed()) {
									callback.onDownloadApkRefused();
								}
								return;
							}
							downloadApk(context, model);
						}
						@Override
						public void onCancelBtnClick() {
							if (callback != null && !callback.isClosed()) {
								callback.onDownloadApkRefused();
							}
						}

						@Override
						public void onCancel() {
							if (callback != null && !callback.isClosed()) {
								callback.onDownloadApkRefused();
							}
						}
					});
					break;
			case 1:
			case 2:
				downloadApk(context, model);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Reads the status again because time may have passed since the confirmation dialog; without a
	 * bound listener nothing happens.
	 */
	private void downloadApk(Context context, final ThirdExtraParams model){
		if (zsListener==null) {
			return;
		}
		LogUtils.d("meng", "getDownloadingStatus"+zsListener.getDownloadingStatus("yingshi"));
		int status = zsListener.getDownloadingStatus("yingshi");
		switch (status) {
		// Cases 0 and 3 fall through into case 1 after requesting the url, so they also reach the
		// progress dialog below; case 2 requests the url and returns without it.
		case 0:
		case 3:
			requestFullVersionUrl(context, model);
		case 1:
			break;
		case 2:
			requestFullVersionUrl(context, model);
			return;
		default:
			return;
		}
		
		// Shows the progress dialog only when the network is up; its buttons do nothing.
		if (NetWorkState.isNetworkAvailable(context)==false) {
			showToast(context, R.string.network_invaild);
		}else {
			getZhuShouListener().showCustomDialog(context, DialogTypeForThird.TYPE_DOWNLOADING_PROGRESS, new CustomDialogListener() {
				
				@Override
				public void onOkBtnClick() {
				}
				
				@Override
				public void onCancelBtnClick() {
				}

				@Override
				public void onCancel() {
					
				}
			});

		}

	}
	
		
	/**
	 * 本地支持验证
	 * @param context
	 * @param type 应用类型
	 * @return
	 */
	private boolean isSupportedByPhoneOrRom(Context context, int type){
		// Returns true only when the phone passes the type check and the CPU type can be read;
		// each failure shows its own dialog with a different message.
		boolean isSupported = true;
		if (SupportCheckUtils.isPhoneSupport(type)) {
			try {
				// A thrown exception from getCpuType is the only signal of an unsupported CPU, so
				// the call is made for that side effect alone.
				QvodUtils.getCpuType();
			} catch (Exception e) {
				getZhuShouListener().showCustomDialog(context, DialogTypeForThird.TYPE_PHONE_OR_ROM_NOT_SUPPORT, null, 
						context.getResources().getString(R.string.cpu_not_support));
				isSupported = false;
			}
		} else {
			getZhuShouListener().showCustomDialog(context, DialogTypeForThird.TYPE_PHONE_OR_ROM_NOT_SUPPORT, null, 
					context.getResources().getString(R.string.rom_not_support));
			isSupported = false;
		}
		return isSupported;
	}
	
	/**
	 * 手机机型是否支持
	 * 
	 * @return
	 */
	public boolean isSupportPhoneType() {
		// Same checks as isSupportedByPhoneOrRom but with type 0 and without dialogs.
		if (SupportCheckUtils.isPhoneSupport(0)) {
			try {
				QvodUtils.getCpuType();
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * 请求完整版下载地址
	 * @param ctx
	 */
	public void requestFullVersionUrl(Context ctx, final ThirdExtraParams model) {

		// No request is sent offline; the shared toast tells the user instead.
		if (NetWorkState.isNetworkAvailable(ctx)==false) {
			showToast(ctx, R.string.network_invaild);
			return;
		}
		try {
			// The url arrives asynchronously through the listener set below; the listener is set
			// before execute so no result can be missed.
			DownloadFullVersionUrlRequest download = new DownloadFullVersionUrlRequest(null, null, null);
			
			download.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {
				
				@Override
				public void OnRecivedData(AsyncRequest request, Object result) {
					if (request instanceof DownloadFullVersionUrlRequest) {
						String downloadUrl = null;
						// A null or non-String result leaves downloadUrl null, and null is still
						// passed to downloadYingShiApk.
						if ((result != null) && (result instanceof String)) {
							downloadUrl = (String) result;
						}
						
						String url = "\u5b8c\u6574\u7248\u5f71\u89c6\u5927\u5168\u4e0b\u8f7d\u5730\u5740:"+ downloadUrl;
						LogUtils.d("meng",url);
						
						String packageName = QihuVideoApplication.getContext().getResources().getString(R.string.package_name);
						int minVersion = ConstantUtil.MINVERSION_ZHUSHOU;
						try {
							// Falls back to MINVERSION_ZHUSHOU when the min_version resource does
							// not parse.
							minVersion = Integer.parseInt(QihuVideoApplication.getContext().getResources().getString(R.string.min_version));
						} catch (NumberFormatException e) {
						}
						String appName = QihuVideoApplication.getContext().getResources().getString(R.string.full_version_app_name);
						String iconUrl = QihuVideoApplication.getContext().getResources().getString(R.string.icon_url);
						if (zsListener!=null) {
							// Without a caller model, a fresh ThirdExtraParams marked as started
							// from the plugin is sent instead.
							if (model==null) {
								ThirdExtraParams extParams = new ThirdExtraParams();
								extParams.setStartFromType(ThirdExtraParams.StartFromType.FORM_PLUGIN);
								zsListener.downloadYingShiApk(packageName, minVersion, appName, downloadUrl, iconUrl, "yingshi", extParams);	
								return;
							}
							zsListener.downloadYingShiApk(packageName, minVersion, appName, downloadUrl, iconUrl, "yingshi", model);	
						}
					}
				}
			});
			// The CPU type is the request argument; any exception here, including one from
			// getCpuType, is swallowed and no download starts.
			download.execute(QvodUtils.getCpuType());
		} catch (Exception e) {
		}
	}

	

	/**
	 * @param resourceId
	 */
	private void showToast(Context context, int resourceId) {
		// One Toast is reused, so rapid calls update its text rather than stacking; it keeps the
		// context from its first creation, and ids of zero or less are ignored.
		if (resourceId > 0) {
			if (mToast == null) {
				mToast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(resourceId);
			}
			mToast.show();
		}
	}
	

	/**
	 * Intentionally empty; the requests in this class use their own anonymous listeners.
	 */
	@Override
	public void OnRecivedData(AsyncRequest request, Object result) {

	}
	
	
	// uri启动时的版本过滤器
	/**
	 * 是否可以通过uri启动完整版的合法性验证
	 * @param context
	 * @param uri
	 * @return
	 */
	public boolean isSupportStartActivityByUri(Context context, Uri uri){
		boolean flag = true;
		// Null or invalid uris are rejected before the path is read.
		if (uri == null || !ConstantUtil.isValidPath(uri)) {
			return false;
		}
		
		String path = uri.getPath();
		int hashCode = path.hashCode();
		// Channel, album detail, web play and detail page are always allowed because
		// startActivityByUri can handle them without a full-version requirement here.
		if (hashCode != ConstantUtil.PATH_CHANNEL && hashCode != ConstantUtil.PATH_ALBUMDETAIL
				&& hashCode != ConstantUtil.PATH_WEB_PLAY && hashCode != ConstantUtil.PATH_DETAILPAGE) {
			int versionCode = getFullVersionCode(context);
			// Play-video paths need only the lower full-version threshold, and every other path
			// needs MINVERSION_URI.
			if (hashCode == ConstantUtil.PATH_PLAY_VIDEO) {
				flag = versionCode >= ConstantUtil.MINVERSION_ZHUSHOU;
			} else {
				flag = versionCode >= ConstantUtil.MINVERSION_URI;
			}
		}
		return flag;
	}
	
	/**
	 * 跳转界面
	 * @param context
	 * @param intent
	 */
	public void startActivityByUri(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		Uri uri = intent.getData();
		
		if (null == uri) {
			return;
		}
		
		String path = uri.getPath();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Intent forward = new Intent();
		// Starting an activity from a non-Activity context needs NEW_TASK; setFlags replaces any
		// flags the incoming intent already had.
		if (!(context instanceof Activity)) {
			forward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意本行的FLAG设置
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意本行的FLAG设置
		}
		Bundle b = new Bundle();
		// Paths are dispatched by String.hashCode compared with ConstantUtil constants, not by the
		// path text.
		int flag = path.hashCode();
		int versionCode = getFullVersionCode(context);
		LogUtils.i("meng", "助手push下发地址解析出来的path:" + path);
		LogUtils.i("meng", "助手push下发的 uri:" + uri);
		// A missing or non-numeric topicid throws inside the try, and the navigation is silently
		// dropped.
		if (flag == ConstantUtil.PATH_ALBUMDETAIL) {
			try {
				String title = uri.getQueryParameter("title");
				String strTopicId = uri.getQueryParameter("topicid");
				int topicId = Integer.parseInt(strTopicId);
				b.putInt("KEY_ALBUM_ID", topicId);
				b.putString("KEY_ALBUM_NAME", title);
				forward.setClass(context, AlbumDetailActivity.class);
				forward.putExtras(b);
				context.startActivity(forward);
			} catch (Exception e) {
			}
		} else if (flag == ConstantUtil.PATH_DETAILPAGE) {
			// Recent full versions get the incoming intent forwarded with statistics extras; older
			// or missing ones get the local detail screen built below.
			if(versionCode >= ConstantUtil.MINVERSION_URI){
				 intent.putExtra(START_FROM, ZHUSHOU);
				 ZhuShouListener zsListener = getInstance().getZhuShouListener();
				 String zsParams = zsListener.getStatLog(getInstance().PAGE_VIDEO_DETAIL, getInstance().ACT_BROWSE);
				 intent.putExtra(ZHUSHOU_PARAMS, zsParams);
				 startActivityWithChannel(context, intent);
			 }else{
			
			String title = uri.getQueryParameter("title");
			String id = uri.getQueryParameter("videoid");
			String type = uri.getQueryParameter("cat");
			// Missing cat or "0" gives 1, "3" gives 3, and an unparsable value such as "x" leaves
			// 0.
			byte cat = 0;
			if(type != null) {
				try { 
					byte t = Byte.parseByte(type);
					if(t != 0) {
						cat = Byte.parseByte(type);
					} else {
						cat = 1;
					}
				} catch (Exception e) {

				}
			} else {
				cat = 1;
			}
			b.putString("videoid", id);
			b.putString("title", title);
			b.putByte("cat", cat);
			forward.setClass(context, VideoDetailPageActivity.class);
			forward.putExtras(b);
			// startDetailActivity may still redirect this intent to the full version's detail
			// screen if the installed version passes checkFullVersionExist.
			startDetailActivity(context,forward);
			}
		} else if (flag == ConstantUtil.PATH_PLAY_VIDEO) {
			// Recent full versions get the incoming uri intent itself; statistics already supplied
			// by the caller are kept.
			if(versionCode >= ConstantUtil.MINVERSION_URI){ 
				 intent.putExtra(START_FROM, ZHUSHOU);
				 String zsParams = intent.getStringExtra(ZHUSHOU_PARAMS);
				 if(TextUtils.isEmpty(zsParams)){
					 ZhuShouListener zsListener = getZhuShouListener();
					 zsParams = zsListener.getStatLog(getInstance().PAGE_HOME_CHANNEL, getInstance().ACT_PLAY);
					 LogUtils.d("meng", "跳转直接播放助手参数:" + zsParams);
					 intent.putExtra(ZHUSHOU_PARAMS, zsParams);
					}
				 startActivityWithChannel(context, intent);
			} else if(versionCode >= ConstantUtil.MINVERSION_ZHUSHOU) {
				PlayInfo info = new PlayInfo();
				try {
					String title = uri.getQueryParameter("title");
					String refurl = uri.getQueryParameter("url");
					String type = uri.getQueryParameter("cat");
					byte cat = 0;
					// Missing cat or "0" gives 0; an unparsable value throws, is caught at the
					// end, and nothing is launched.
					if (type != null && Byte.parseByte(type) != 0) {
						cat = Byte.parseByte(type);
					}
					info.title = title;
					info.refUrl = refurl;
					info.cat = cat;
					// Each category takes its own query parameters; integer indexes missing from
					// the uri become -1 through getIntQueryParamter, and categories outside 0 to 4
					// carry only title and refUrl.
					switch (cat) {
					case 0:
						String website = uri.getQueryParameter("website");
						// The ref url is encoded here so its own query string stays inside the url
						// parameter.
						String xstm = "http://xstm.video.example/movie/" + website + "?url=" + Uri.encode(refurl);
						info.xstm = xstm;
						break;
					case 1:
						info.id = uri.getQueryParameter("id");
						info.selectedWebSiteIndex = getIntQueryParamter(uri, "websiteindex");
						break;
					case 2:
					case 4:
						info.id = uri.getQueryParameter("id");
						info.playIndex = getIntQueryParamter(uri, "playindex");
						info.selectedWebSiteIndex = getIntQueryParamter(uri, "websiteindex");
						break;
					case 3:
						info.id = uri.getQueryParameter("id");
						info.selectedWebSiteIndex = getIntQueryParamter(uri, "websiteindex");
						info.varietyIndex = uri.getQueryParameter("varietyindex");
						info.xstm = uri.getQueryParameter("xstm");
						break;
					default:

					}
					Intent playIntent = new Intent("com.qihoo.video.minihandlerplayactivity");
					if(!(context instanceof Activity)){
						playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					playIntent.putExtra("id", info.id);
					playIntent.putExtra("title", info.title);
					// Same int mapping as playCurrentVideo: cat 0 is sent as -1.
					playIntent.putExtra("cat", info.cat==0 ? -1 : info.cat);
					playIntent.putExtra("xstm", info.xstm);
					playIntent.putExtra("refUrl", info.refUrl);
					playIntent.putExtra("playIndex", info.playIndex);
					playIntent.putExtra("varietyIndex", info.varietyIndex);
					playIntent.putExtra("selectedWebSiteIndex", info.selectedWebSiteIndex);
					playIntent.putExtra("isLoadHistory", info.isLoadHistory);
					playIntent.putExtra(START_FROM, ZHUSHOU);
					// Statistics from the caller's intent are kept; only when absent is a
					// home-channel play log generated.
					String zsParams = intent.getStringExtra(ZHUSHOU_PARAMS);
					 if(TextUtils.isEmpty(zsParams)){
						 ZhuShouListener zsListener = getZhuShouListener();
						 zsParams = zsListener.getStatLog(getInstance().PAGE_HOME_CHANNEL, getInstance().ACT_PLAY);
						 LogUtils.d("meng", "跳转直接播放助手参数:" + zsParams);
					}
					playIntent.putExtra(ZHUSHOU_PARAMS, zsParams);
					// All failures in this branch, including a null listener, are swallowed and
					// nothing is launched.
					startActivityWithChannel(context, playIntent);
				} catch (UnsupportedOperationException e) {
				} catch (NullPointerException e) {
				} catch (Exception e) {

				}
			}
		} else if (flag == ConstantUtil.PATH_CHANNEL) {
			// Both catid and tid must parse as integers, or nothing opens.
			try {
				String title = uri.getQueryParameter("title");
				String strCatId = uri.getQueryParameter("catid");
				String tid = uri.getQueryParameter("tid");
				int cat = Integer.parseInt(strCatId);
				int nodeId = Integer.parseInt(tid);
				b.putInt("tid", nodeId);
				b.putInt("cat", cat);
				b.putString("title", title);
				forward.setClass(context, ChannelTvActivity.class);
				forward.putExtras(b);
				context.startActivity(forward);
			} catch (Exception e) {
			}

		} else if (flag==ConstantUtil.PATH_QIHUVIDEOMAIN) {
			// A missing or non-numeric index opens the main screen at index 0.
			int index = 0;
			try {
				String id = uri.getQueryParameter("index");
				index = Integer.parseInt(id);
			} catch (Exception e) {
			}
			b.putInt("index", index);
			forward.setClass(context, QihuVideoMainActivity.class);
			forward.putExtras(b);
			context.startActivity(forward);
		} else if (flag == ConstantUtil.PATH_WEB_PLAY) {
			// The url is put on forward directly; the bundle b is still empty here.
			String web = uri.getQueryParameter("url");
			forward.putExtra("loadUrl", web);
			forward.setClass(context, VideoWebSiteActivity.class);
			forward.putExtras(b);
			context.startActivity(forward);
		} else{
			// Unknown paths are started as the incoming intent only for recent full versions, and
			// otherwise ignored.
			if(versionCode >= ConstantUtil.MINVERSION_URI){
				 context.startActivity(intent);
			}
			
			}
	}
	
	/**
	 * Returns -1 for a null uri, empty key, missing parameter (parseInt of null throws
	 * NumberFormatException) or non-numeric text; "5" gives 5.
	 */
	private int getIntQueryParamter(Uri uri, String KEY){
		int result = -1;
		if (uri != null && !TextUtils.isEmpty(KEY)) {
			try {
				String param = uri.getQueryParameter(KEY);
				result = Integer.parseInt(param);
			} catch (UnsupportedOperationException e) {
			} catch (NullPointerException e) {
			} catch (NumberFormatException e){
				
			}
		}
		return result;
	}
	
	/**
	 * 启动详情页
	 * @param context
	 * @param intent
	 */
	public void startDetailActivity(Context context, Intent intent){	
		 // setComponent overrides any class the caller set; for example startActivityByUri's local
		 // VideoDetailPageActivity target is redirected to the full version's activity.
		 if (checkFullVersionExist(context)) {
				 ComponentName component = new ComponentName(ConstantUtil.PACKAGENAME_QIHUVIDEO, "com.qihoo.video.VideoDetailPageActivity");
				 intent.setComponent(component);
				 intent.putExtra(START_FROM, ZHUSHOU);		
				 ZhuShouListener zsListener = getInstance().getZhuShouListener();
				 // Requires a bound listener whenever the full version is installed.
				 String zsParams = zsListener.getStatLog(getInstance().PAGE_VIDEO_DETAIL, getInstance().ACT_BROWSE);
				 intent.putExtra(ZHUSHOU_PARAMS, zsParams);
			 }else{
				 // Without the full version the local detail screen is used and no launch-origin
				 // or statistics extras are added.
				 intent.setClass(context, VideoDetailPageActivity.class);
			 }
			 
			 startActivityWithChannel(context, intent);
	}

	/**
	 * 栏目传入PageType参数
	 * @param context
	 * @param intent
	 * @param type
	 */
	public void startActivityWithParams(Context context, Intent intent,
			int type,int actType) {
		// Adds the launch-origin marker, the listener's statistics for the given page and action
		// when a listener is bound, and the channel request source before starting.
		if (context == null || intent == null) {
			return;
		}
		intent.putExtra(START_FROM, ZHUSHOU);
		ZhuShouListener zsListener = getInstance().getZhuShouListener();
		if (zsListener != null) {
			intent.putExtra(ZHUSHOU_PARAMS, zsListener.getStatLog(type, actType));
		}
		intent.putExtra("refm", RequestSource.CHANNEL);
		context.startActivity(intent);
	}
	
	/**
	 * Adds only the request-source extra; callers must set START_FROM and statistics themselves.
	 */
	public void startActivityWithChannel(final Context context, final Intent intent){
		if (context == null || intent == null) {
			return;
		}
		intent.putExtra("refm", RequestSource.CHANNEL);
		context.startActivity(intent);
	}
	
	
	/**
	 * 注册回调
	 * @param callBack
	 */
	public void registerVideoCallBack(CallBack callBack) {
		// A null callback is ignored and any existing observer keeps running.
		if (callBack == null) {
			return;
		} else {
			// Only one folder observer exists at a time; a new registration stops and replaces the
			// old one.
			if (mObserver != null) {
				mObserver.stopWatching();
				mObserver = null;
			}
			String downloadFolder = AppFolderManager
			.getInstance().getDownloadFolder();
			mObserver = new VideoObserver(downloadFolder, callBack);
			mObserver.startWatching();
		}
	}
	
	/**
	 * 注销回调
	 * @param callBack
	 */
	public void unRegisterVideoCallBack(CallBack callBack) {
		// The argument is not compared, so any call stops whichever observer is active.
		if (mObserver != null) {
			mObserver.stopWatching();
			mObserver = null;
		}
	}

	/**
	 * Watches the download folder on the FileObserver thread and hands counting to a Handler, so
	 * CallBack runs on the registering thread's Looper.
	 */
	private class VideoObserver extends FileObserver {

		private CallBack mCallBack;
		private String mPath;
		private Handler mHandler;
		
		public VideoObserver(String path, CallBack callback) {
			super(path);
			mPath = path;
			mCallBack = callback;
			// The no-argument Handler binds to the constructing thread's Looper, so
			// registerVideoCallBack must be called on a thread that has one, such as the main
			// thread.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					int count = getViedoCount();
					if (mCallBack != null) {
						mCallBack.onCallBack(count);
					}
				}
			};
		}
		
		@Override
		public void startWatching() {
			super.startWatching();
			// Posts one message right away so the callback gets the current count before any file
			// event.
			Message.obtain(mHandler).sendToTarget();
		}

		@Override
		public void onEvent(int event, String path) {
			// 目录中文件新建、删除或移动时重新统计
			final int MASK = FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF;
			if ((event & MASK)!= 0) {
				Message.obtain(mHandler).sendToTarget();
			}
		}

		private int getViedoCount(){
			int count = 0;
			if (!TextUtils.isEmpty(mPath)) {
				// The dot before tmp is unescaped, so files ending in an underscore plus digits or
				// in any character followed by tmp are skipped: a.mp4 counts, while a.mp4_3 and
				// a.tmp do not.
				final Pattern pattern = Pattern.compile(".*((_[0-9]+)|(.tmp))$");
				File file = new File(mPath);
				
				FileFilter videoFileFilter = new FileFilter() {
					
					@Override
					public boolean accept(File candidate) {
		
						String filename = candidate.getName();
						if (candidate.isFile()) {
							Matcher matcher = pattern.matcher(filename);
							return !matcher.matches();
						}
						// Subdirectories are always counted, whatever their names.
						return true;
				}
				};
			
				// listFiles returns null when the folder is missing or unreadable, which leaves
				// count at 0.
				File[] videoFiles = file.listFiles(videoFileFilter);
				
				if (videoFiles != null) {
					count = videoFiles.length;
				}
			}
			return count;
		}
	}
	
	/**
	 * Set by registerVideoCallBack, cleared by either registration method; null means nothing is
	 * watched.
	 */
	private VideoObserver mObserver;

	public void preCrackVideo(final Activity activity, final String url, final String website, final Html5CallBack callback, final ThirdExtraParams model) {
		// Unlike the uri play path, url is appended here without encoding.
		final String xstm = "http://xstm.video.example/movie/" + website
				+ "?url=" + url;
		StreamUrlRequest streamRequest = new StreamUrlRequest(activity, null, null);
		streamRequest.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {

			@Override
			public void OnRecivedData(AsyncRequest request, Object result) {
				if (request instanceof StreamUrlRequest) {
					if (result != null && result instanceof XstmInfo) {
						XstmInfo info = (XstmInfo) result;
						// Success needs a non-empty xstm and error code 0; every other outcome,
						// including an unexpected request or result type, reports false.
						if (!TextUtils.isEmpty(info.xstm) && info.errorCode == 0) {
							if (callback != null && !callback.isClosed()) {
								callback.notifyRequest(url, true);
							}
							
						} else {
							if (callback != null && !callback.isClosed()) {
								callback.notifyRequest(url, false);
							}
							return;
						}
						
					} else {
						if (callback != null && !callback.isClosed()) {
							callback.notifyRequest(url, false);
						}
						return;
					}
				} else {
					if (callback != null && !callback.isClosed()) {
						callback.notifyRequest(url, false);
					}
				}
			}
		});
		// The request runs on a pool executor and reports back only through the listener above.
		streamRequest.executeOnPoolExecutor(xstm, null, null, 0, RequestSource.CHANNEL,null);
	
	}
	
	/**
	 * 在html5中播放视频
	 * @param activity
	 * @param url
	 * @param website
	 */
	public void playVideoFromHtml5(final Activity activity, final String url, final String website, final Html5CallBack callback, final ThirdExtraParams model) {
		// Same success test as preCrackVideo, but success then continues to playback or to the
		// full-version download flow.
		final String xstm = "http://xstm.video.example/movie/" + website
				+ "?url=" + url;

		StreamUrlRequest streamRequest = new StreamUrlRequest(activity, null, null);
		streamRequest.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {

			@Override
			public void OnRecivedData(AsyncRequest request, Object result) {
				if (request instanceof StreamUrlRequest) {
					if (result != null && result instanceof XstmInfo) {
						XstmInfo info = (XstmInfo) result;
						if (!TextUtils.isEmpty(info.xstm) && info.errorCode == 0) {
							if (callback != null && !callback.isClosed()) {
								callback.notifyRequest(url, true);
							} else {
								// With no callback or a closed one, success stops here, so the
								// code below always has a non-null callback.
								return;
							}
						} else {
							if (callback != null && !callback.isClosed()) {
								callback.notifyRequest(url, false);
							}
							return;
						}
					} else {
						if (callback != null && !callback.isClosed()) {
							callback.notifyRequest(url, false);
						}
						return;
					}
				} else {
					if (callback != null && !callback.isClosed()) {
						callback.notifyRequest(url, false);
					}
					return;
				}
				
				//判断是否支持完整版播放
				if (!checkFullVersionExist(activity)) {
					//下载完整版
					downloadFullVersionApkWithCallBack(activity, null, callback, model, DialogTypeForThird.TYPE_DOWNLOADAPK_HTML5);
				} else {
					// Lets the page prepare before the dialog or the direct start below.
					callback.preparePlay();
					// Builds a play uri with url and website encoded and routes it through
					// startActivityByUri, which dispatches on its path and version thresholds.
					CustomDialogListener play = new CustomDialogListener() {
							
							@Override
							public void onOkBtnClick() {
								//启动影视大全直接播放
								Intent intent = new Intent();
								String uri = "qhvideo://vapp.video.example/playvideo?url=" + Uri.encode(url) + "&website=" + Uri.encode(website) +"&startfrom=inside";
								intent.setData(Uri.parse(uri));
								intent.putExtra(START_FROM, ZHUSHOU);
								ZhuShouListener zsListener = getZhuShouListener();
								String zsParams = zsListener.getStatLog(getInstance().PAGE_HTML5, getInstance().ACT_PLAY_HTML5);
								LogUtils.d("meng", "跳转直接播放助手参数:"+zsParams);
								intent.putExtra(ZHUSHOU_PARAMS, zsParams);
								startActivityByUri(activity, intent);
							}
							
							@Override
							public void onCancelBtnClick() {
							}

							@Override
							public void onCancel() {
								
							}
						};
					// Other versions play at once; these ask first.
					if (needShow3gAlertDialog(activity)) {
						// The dialog's OK button runs the same play listener, while cancel does
						// nothing.
						getZhuShouListener().showCustomDialog(activity, DialogTypeForThird.TYPE_PLAYVIDEO_HTML5, play);
					} else {
						play.onOkBtnClick();
					}
				}
			}
		});
		streamRequest.executeOnPoolExecutor(xstm, null, null, 0, RequestSource.CHANNEL,null);
	
	}
	
	public void setIsShowPicture(boolean show) {
		// Toggles network image loading on the shared FinalBitmap instance.
		FinalBitmap.getInstance().setIsShowNetPic(show);
	}
	
	// 这些版本在3g网络下播放视频需要弹出风险提醒对话框
	public boolean needShow3gAlertDialog(final Context context) {
		boolean need = false;
		int versionCode = getFullVersionCode(context);
		switch (versionCode) {
		case 25:
		case 27:
		case 26:
		case 30:
		case 31:
		// -1 is the not-installed code from getFullVersionCode, so a missing full version also
		// counts as needing the alert.
		case -1:
			need = true;
			break;
			
		default : 
			break;
		}
		return need;
	}
};
