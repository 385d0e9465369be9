/*
 * Static bridge between the game's native code and Android services, usable only after init() has
 * stored the activity, the message handler, the listener and the screen height. Requests that
 * touch the UI (clipboard, video, edit boxes, update dialog, web view) are wrapped in Messages and
 * queued on mHandler, while results and callbacks go back to native code through
 * sCocos2dxHelperListener.runOnGLThread. Daily reminders are scheduled as repeating alarms whose
 * request codes are counted in SharedPreferences, so that cancelNotificationTask can later find
 * and cancel each one. The remaining methods answer device, network and memory queries directly.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.qualemex.wuzetian.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This class implements the tool functions which will be used by Cocos2dx
 * cpp code.
 * 
 */
public class QsmyHelper {

	private static final String TAG = "QsmyHelper";
	/**
	 * Codes returned by getNetworkType; connected networks that are neither mobile nor Wi-Fi
	 * return the raw ConnectivityManager type instead.
	 */
	private static final int NETWOEK_TYPE_NONE = 0;
	private static final int NETWOEK_TYPE_WIFI = 1;
	private static final int NETWOEK_TYPE_MOBILE = 2;
	/**
	 * One day in milliseconds, used both as the alarm repeat interval and to push a negative delay
	 * into the next day.
	 */
	private static final long TWENTY_FOUR_HOUR = 24 * 60 * 60 * 1000;
	private static final int ONE_SECOND = 1000;
	private final static String ALARM_RECEVIVER_NAME = "WZTALARMRECEIVER";
	/**
	 * Fixed data URI set on every alarm intent, so the scheduling and cancelling intents compare
	 * equal.
	 */
	private static final String ALARM_RECEVIVER_URI = "content://calendar/calendar/calendar_alerts/qsmy";
	private static int NOTIFICATION_ID = 0;
	/**
	 * Next PendingIntent request code for alarms; mirrored in SharedPreferences so that codes
	 * survive a restart.
	 */
	private static int PENDINGINTENT_ID = 0;
	/**
	 * Screen height in pixels, captured in init and used to flip edit-box top coordinates.
	 */
	private static int windowsHeight = 0;
	public static boolean mIsWebViewShowing = false;

	private static Activity sContext = null;
	public static QsmyHandler mHandler = null;

	public static QsmyHelperListener sCocos2dxHelperListener;

	/**
	 * Must run before any other method, because nearly all of them dereference sContext, mHandler
	 * or the listener.
	 */
	public static void init(Activity pContext, QsmyHelperListener pCocos2dxHelperListener) {
		sContext = pContext;
		mHandler = new QsmyHandler(pContext);
		sCocos2dxHelperListener = pCocos2dxHelperListener;

		DisplayMetrics dm = new DisplayMetrics();
		pContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		windowsHeight = dm.heightPixels;
	}
	
	public static void onResume() {
		mHandler.onResume();
	}
	
	public static void onPause() {
		mHandler.onPause();
	}
	

	@SuppressLint("InlinedApi")
	public static void customizeNotification(String message, double delaySecond) {
		Log.d(TAG, "customizeNotification" + delaySecond);
		// Computes the first trigger time as now plus the delay; (long) truncates fractional
		// seconds, so 1.9 becomes 1 second.
		long nowtiTime = System.currentTimeMillis();
		Time timer = new Time(nowtiTime);

		Log.d(TAG, "nowtiTime timer" + timer.toString());

		// A negative delay is moved one day ahead, so -3600 seconds fires at now + 23 hours rather
		// than in the past.
		if (delaySecond < 0) {
			nowtiTime += ((long) delaySecond * ONE_SECOND) + TWENTY_FOUR_HOUR;
		} else {
			nowtiTime += ((long) delaySecond * ONE_SECOND);
		}

		Time timer1 = new Time(nowtiTime);
		Log.d(TAG, "nowtiTime timer" + timer1.toString());

		Intent intent = new Intent(ALARM_RECEVIVER_NAME);
		intent.putExtra("message", message);
		intent.putExtra("className", sContext.getLocalClassName());
		// A new process goes on after the request codes that an earlier one stored.
		PENDINGINTENT_ID = Math.max(PENDINGINTENT_ID, sContext.getSharedPreferences("base64",
				Activity.MODE_PRIVATE).getInt("pendingintentJavaCount", 0));
		// The receiver gets the request code as the "id" extra; extras are ignored when Android
		// matches PendingIntents.
		intent.putExtra("id", PENDINGINTENT_ID);
		intent.setClass(sContext, QsmyArarmReceiver.class);

		// Action, class and data must match the intent built in cancelNotificationTask, or
		// FLAG_NO_CREATE there would not find this PendingIntent.
		intent.setData(Uri.parse(ALARM_RECEVIVER_URI));
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has the same request code.
		PendingIntent pintent = PendingIntent.getBroadcast(sContext,
				PENDINGINTENT_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Advances and persists the counter so the next call gets a fresh code and
		// cancelNotificationTask knows how many codes to probe.
		PENDINGINTENT_ID++;
		saveNotificationPendingIntentCount(PENDINGINTENT_ID);

		AlarmManager am = (AlarmManager) sContext
				.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 24 hours and wakes the device; the first firing happens at the computed
		// time.
		am.setRepeating(AlarmManager.RTC_WAKEUP, nowtiTime, TWENTY_FOUR_HOUR,
				pintent);
	}

	/**
	 * Undoes customizeNotification by rebuilding an equal intent for every request code from 0 up
	 * to the stored count, then resets the counter.
	 */
	public static void cancelNotificationTask() {
		Log.d(TAG, "cancelNotificationTask");
		AlarmManager am = (AlarmManager) sContext
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(ALARM_RECEVIVER_NAME);
		intent.setClass(sContext, QsmyArarmReceiver.class);

		intent.setData(Uri.parse(ALARM_RECEVIVER_URI));

		// The count is re-read from preferences on each iteration; after a reset to 0 it reads
		// back as 2, so codes 0 and 1 are still probed.
		for (int i = 0; i < readNotificationPendingIntentCount(); i++) {
			// FLAG_NO_CREATE returns an existing PendingIntent only, so codes never used are
			// skipped rather than created.
			PendingIntent pintent = PendingIntent.getBroadcast(sContext, i,
					intent, PendingIntent.FLAG_NO_CREATE);
			if (pintent != null) {
				Log.i(TAG, "pintent not null cacel alarm ");
				am.cancel(pintent);
			} else {
				Log.i(TAG, "pintent == null");
			}
		}
		PENDINGINTENT_ID = 0;
		saveNotificationPendingIntentCount(PENDINGINTENT_ID);

		NotificationManager nm = (NotificationManager) sContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also clears every notification this app is currently showing, not only those started by
		// alarms.
		nm.cancelAll();

	}

	public static void setScreenLock(boolean enabled) {
		Log.d(TAG, "setScreenLock:" + enabled);
	}

	/**
	 * Returns "" when the game activity has no package info.
	 */
	public static String getVerSionName() {
		Log.d(TAG, "getVerSionName");

		String versionName = "";

		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getGameContext();
		PackageInfo info = activity.getPackageInfo();
		if (info != null) {
			versionName = info.versionName;
		}

		Log.d(TAG, "getVerSionName->" + versionName);

		return versionName;
	}

	/**
	 * Joins model, SDK and release with underscores, e.g. model "X", SDK "19" and release "4.4"
	 * give "X_19_4.4".
	 */
	public static String getDeviceInfo() {

		Log.d(TAG, "getDeviceInfo->" + android.os.Build.MODEL);

		return android.os.Build.MODEL + "_"
				+ android.os.Build.VERSION.SDK + "_"
				+ android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceId() {
		Log.d(TAG, "getDeviceId");

		String deviceId = "";

		// Any exception, such as a missing permission, leaves the empty default in place.
		try {
			TelephonyManager tm = (TelephonyManager) sContext.getSystemService(
				    Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getDeviceId->" + deviceId);

		return deviceId;
	}

	public static void openUrl(String url) {
		Log.d(TAG, "openUrl->" + url);

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri contentUri = Uri.parse(url);
		intent.setData(contentUri);
		sContext.startActivity(intent);
	}

	/**
	 * Reports NETWOEK_TYPE_NONE unless the active network exists and is connected.
	 */
	public static int getNetworkType() {
		Log.d(TAG, "getNetworkType");

		int netType = NETWOEK_TYPE_NONE;

		ConnectivityManager connMgr = (ConnectivityManager) sContext.
				getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED && 
					innetWorkAvilable()) {		
			}
			
			netType = networkInfo.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				netType = NETWOEK_TYPE_MOBILE;
			} else if (netType == ConnectivityManager.TYPE_WIFI) {
				netType = NETWOEK_TYPE_WIFI;
			}
			
			Log.d(TAG, "getNetworkType->" + netType);
		} else {
			Log.d(TAG, "getNetworkType->" + netType);
		}
		
		return netType;
	}
	
	// 检测是否有任意网络处于已联接状态
	public static boolean innetWorkAvilable() {
		ConnectivityManager connMgr = (ConnectivityManager)sContext. 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo []networkInfos = connMgr.getAllNetworkInfo();
		if (networkInfos != null) {
			final int count = networkInfos.length;
			for (int i=0; i<count; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}			
		}		
		return false;
	}
	
	/**
	 * Reads only the first line of /proc/meminfo, keeps its digits and divides by 1024, e.g.
	 * "MemTotal: 2048000 kB" gives 2000.0; an IOException yields 0.
	 */
	public static double getTotalMemory() {
	
		String file = "/proc/meminfo";
		double initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
			initial_memory = Integer.valueOf(getNum(bufferReader.readLine().split("//s+")[0]));
			bufferReader.close();
		} catch (IOException e) {
			Log.e("getTotalMemory", e.toString());
		}
		return initial_memory/1024;
	}
	
	
	/**
	 * availMem is in bytes, so dividing by 1024*1024 gives megabytes.
	 */
	public static double getAvailMemory() {
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		double availMemory = mi.availMem;
		Log.d("Memory", "availMemory"+availMemory/(1024*1024));
		return availMemory/(1024*1024) ;
	}
	
	/**
	 * Finds the running process whose name equals the package name and returns its total PSS
	 * divided by 1024; the result is 0 when no process matches.
	 */
	public static double getUseMemory() {
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] qsmyMemoryInfos;
        double useMemory = 0;
        List<ActivityManager.RunningAppProcessInfo> allProcess = am.getRunningAppProcesses();
        for (int i = 0; i < allProcess.size(); i++) {
        	if (sContext.getPackageName().equals(allProcess.get(i).processName)) {
        		int[] pids = new int[] {allProcess.get(i).pid};
        		qsmyMemoryInfos = am.getProcessMemoryInfo(pids);
        		useMemory = qsmyMemoryInfos[0].getTotalPss();
        		break;
        	}
        }
        Log.d("Memory","UsingMemory："+useMemory/(1024));
        return useMemory/(1024);

	}
	
	/**
	 * Keeps only the ASCII digits in order, e.g. "a1b2" gives "12"; null or empty input gives "".
	 */
	private static String getNum(String string) {
		String num = "";
		if (string != null && !"".equals(string)) {
			for (int i = 0; i < string.length(); i++) {
				if (string.charAt(i)>='0' && string.charAt(i)<= '9') {
					num= num+string.charAt(i);
				}
			}
		}
		return num;
	}
	
	@SuppressLint("NewApi")
	public static void copyToPasteBoard(String text) {
		Log.d(TAG, "Clipboard->" + text);

		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_COPY_CLIPBOARD;
		msg.obj = text;
		mHandler.sendMessage(msg);
	}

	public static void showOnlineVideo(String url) {
		Log.d(TAG, "showOnlineVideo->" + url);

		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_SHOW_ONLINEVIDEO;
		msg.obj = url;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("SimpleDateFormat")
	public static void sendLocalNotifiacation(Context context, String content,
			int notificationId, String fullName) {
		Log.d(TAG, "sendLocalNotifiacation->" + content);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, context
				.getResources().getText(R.string.notificationTicker),
				System.currentTimeMillis());

		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Class<?> cls;
		try {
			cls = Class.forName(fullName);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Class " + fullName + " not found.");
			e.printStackTrace();
			return;
		}

		Intent notificationIntent = new Intent(context, cls);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notificationId, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		rv.setImageViewResource(R.id.notificationImageIcon, R.drawable.icon);
		rv.setTextViewText(R.id.notificationTitle, context.getResources()
				.getText(R.string.notificationTitle));

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(Long.valueOf(System.currentTimeMillis()));
		rv.setTextViewText(R.id.notificationTime, time);
		rv.setTextViewText(R.id.notificationContent, content);
		notification.contentView = rv;

		nm.notify(notificationId, notification);
	}

	/**
	 * Hands the finished-video callback to the GL thread, since the native call has to run there.
	 */
	public static void OnVideoPlayFinished() {
		Log.d(TAG, "OnVideoPlayFinished");

		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnVideoPlayedFinished();
			}
		});
	}

    private static native void nativeOnVideoPlayedFinished();

    private static native void nativeSetEditTextDialogResult(byte[] pBytes);

    private static native void nativeSetMultiEditTextDialogResult(byte[] pBytes);

    private static native void nativeHideEditText();
    private static native void nativeHideEditMultiText();
	
	
    /**
     * Converts top by subtracting it from the screen height before queuing, e.g. a height of 1280
     * and a top of 300 give 980; the height itself is also passed to the handler. One message code
     * serves both single-line and multi-line boxes, and isMulti tells them apart.
     */
    private static void showEditTextDialog(String pMessage, boolean isMulti,
			final int pInputMode, final int pInputFlag, final int pReturnType,
			final int pMaxLength, final int left, final int top,
			final int width, final int height,final int nFontSize,
			final int nFontColorR, final int nFontColorG , final int nFontColorB) {

		Log.d(TAG, "showEditTextMultiDialog");
		Log.d(TAG, "showEditTextMultiDialog,isMulti:" + isMulti + "left:" + left + ","
				+ "top:" + (windowsHeight - top) + "," +
				"width:" + width +","+
				"height:" + height + "," + "fontSize:" + nFontSize +
				",nFontColorR:" + nFontColorR + ",nFontColorG:" + nFontColorG +
				",nFontColorB:" + nFontColorB);
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_SHOW_EDITBOXMULTI_DIALOG;
		QsmyHandler.EditBoxMessage edit = new QsmyHandler.EditBoxMessage(
				isMulti, pMessage, pInputMode, pInputFlag, pReturnType,
				pMaxLength, left, windowsHeight - top, width, height, nFontSize, nFontColorR,
				nFontColorG, nFontColorB , windowsHeight);
		msg.obj = edit;
		mHandler.sendMessage(msg);
	}

	/**
	 * Packs the update text and download URL into one message for QsmyHandler to show.
	 */
	private static void showUpadateDialog(String upadateContent,
			String downloadUrl) {
		Log.d(TAG, "showUpadateDialog");
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_SHOW_UPADATE_DIALOG;
		QsmyHandler.UpadateDialogMessage qsmyUpadateDialog = new QsmyHandler.UpadateDialogMessage(
				upadateContent, downloadUrl);
		msg.obj = qsmyUpadateDialog;
		mHandler.sendMessage(msg);
	}

	/**
	 * Encodes the text as UTF-8 on the calling thread, then delivers it on the GL thread to the
	 * single-line or multi-line native setter chosen by isMulti; an encoding failure drops the
	 * result.
	 */
	public static void setEditTextMultiDialogResult(final boolean isMulti, final String pResult) {
		Log.d(TAG, "setEditTextDialogResult");
		try {
			final byte[] bytesUTF8 = pResult.getBytes("UTF8");
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (isMulti){
						nativeSetMultiEditTextDialogResult(bytesUTF8);
					} else {
						nativeSetEditTextDialogResult(bytesUTF8);
					}
				}
			});
		} catch (UnsupportedEncodingException pException) {
		}
	}

	/**
	 * Picks the native hide call by isMulti and runs it on the GL thread; any exception while
	 * posting is swallowed.
	 */
	public static void hideEditText(final boolean isMulti) {
		Log.d(TAG, "hideEditText");
		try {
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (isMulti){
						nativeHideEditMultiText();
					} else {
						nativeHideEditText();
					}
				}
			});
		} catch (final Exception e) {
		}
	}

	public static void playVideo(final String filePath) {
		Log.d(TAG, "playVideo");
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_PLAY_VIDEO;
		msg.obj = filePath;
		mHandler.sendMessage(msg);
	}

	/**
	 * Queues a message that carries no payload, only the request to stop the video.
	 */
	public static void finishVideoEnforce() {
		Log.d(TAG, "EnforceFinishVideo");
		
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_FINISH_VIDEO_ENFORCE;
		mHandler.sendMessage(msg);
	}

	/*
	 * Save and read the notification pending intent count
	 */
	public static void saveNotificationPendingIntentCount(
			int pendingintentCount) {
		Log.d(TAG, "saveNotificationPendingIntent");
		SharedPreferences preferences = sContext.getSharedPreferences("base64",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("pendingintentJavaCount", pendingintentCount);
		editor.commit();
	}

	/**
	 * A missing or non-positive stored value becomes 2, so the result is always at least 1.
	 */
	public static int readNotificationPendingIntentCount() {
		SharedPreferences preferences = sContext.getSharedPreferences("base64",
				Activity.MODE_PRIVATE);
		int storedCount = preferences.getInt("pendingintentJavaCount", 2);
		int pendingintentCount = 2;
		if (storedCount > 0) {
			pendingintentCount = storedCount;
		}

		Log.i(TAG, "pendingintentCount" + pendingintentCount);
		return pendingintentCount;

	}

	/**
	 * The flag is set as soon as the message is queued, so it reflects the requested state, not
	 * whether the handler has shown the view yet.
	 */
	public static void displayWebView(int x, int y, int width, int height,
			boolean openInExplorer) {
		Log.d(TAG, "displayWebView");
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_DISPLAY_WEBVIEW;
		msg.obj = new QsmyHandler.WebViewMessage(x, y, width, height,
				openInExplorer);
		mHandler.sendMessage(msg);
		mIsWebViewShowing = true;
	}

	public static void updateURL(String url) {
		Log.d(TAG, "updateURL");
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_WEBVIEW_UPADATE_URL;
		msg.obj = url;
		mHandler.sendMessage(msg);
		mIsWebViewShowing = true;
	}

	/**
	 * Clears the flag right after queuing the removal, mirroring displayWebView and updateURL.
	 */
	public static void removeWebView() {
		Log.d(TAG, "removeWebView");
		Message msg = new Message();
		msg.what = QsmyHandler.QSMYHANDLER_WEBVIEW_REMOVE;
		mHandler.sendMessage(msg);
		mIsWebViewShowing = false;
	}
	
	public static void revertGLSurfaceView() {
		sCocos2dxHelperListener.revertGLSurfaceView();
	}
	
	public static void quitGame() {
		sCocos2dxHelperListener.quitGame();
	}

	/**
	 * Callbacks the host activity supplies in init; runOnGLThread is how every native callback
	 * here reaches the GL thread.
	 */
	public interface QsmyHelperListener {
		public void runOnGLThread(final Runnable r);
		public void revertGLSurfaceView();
		public void quitGame();
		public void adjustEditTextMultiGLSurfaceView(int keyboardHeight);
	}
	
}
