/*
 * Connects the ZhuShouUtils video helper to a custom PlayVideoDiaolog. init() registers a listener
 * with the library, which must happen before the library calls back. When the library asks for a
 * custom dialog, its CustomDialogListener is stored and the dialog is shown; the dialog's OK and
 * Cancel clicks come back here and are forwarded to that stored listener. A download request
 * records the package name and starts the download in the dialog. apkInstalled later matches a
 * "package:" name against it to clear notifications and close the dialog. The dialog, its context,
 * the listener and the package name are static, so all instances share them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.qualemex.wuzetian.qihoo.R;
import com.qihoo.videomini.listener.CustomDialogListener;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.ThirdExtraParams;
import com.qihoo.videomini.utils.ZhuShouUtils;

import org.json.JSONObject;

public class YingshiUtils implements VideoDialogListener {

	private String TAG = "org.cocos2dx.lib.ZhuShouUtils";
	private Activity mActivity;
	/**
	 * Context the current dialog was built with; showVideoDialog compares it by identity to decide
	 * whether to rebuild.
	 */
	private static Context mlastDialogCtx;
	/**
	 * Null until the first showVideoDialog call, which is why the download and install paths check
	 * it before use.
	 */
	private static PlayVideoDiaolog videodialog;
	private static CustomDialogListener mcustomDialogListener;
	/**
	 * Written by downloadYingShiApk and read by apkInstalled to recognise the matching install.
	 */
	private static String appPackageName;

	private static final String SCHEME = "package:";

	public YingshiUtils(Activity pActivity) {
		mActivity = pActivity;

	}

	public void init() {
		init360Video();

	}

	public void init360Video() {
		ZhuShouUtils.getInstance().OnBind(mActivity.getApplicationContext(),
				new ZhuShouListener() {

					@Override
					public void onActivityResume() {
						Log.d(TAG, "====onActivityResume====");
					}

					@Override
					public void onActivityPause() {
						Log.d(TAG, "====onActivityPause====");
					}

					@Override
					public void init(JSONObject jsonObj) {
						Log.d(TAG, "====init====");
					}

					@Override
					public void doSearch() {
						Log.d(TAG, "====doSearch====");
					}

					@Override
					public boolean isDownloadNZCompressdApk() {
						Log.d(TAG, "====isDownloadNZCompressdApk====");
						return false;
					}

					@Override
					public int downloadYingShiApk(String pkgName,
							int minVersion, String title, String downloadUrl,
							String iconUrl, String type,
							ThirdExtraParams extraParams) {
						Log.d(TAG, "====downloadYingShiApk====");
						appPackageName = pkgName;
						// The download starts only if a dialog has already been created; otherwise
						// the request is dropped and 0 is still returned.
						if (videodialog != null)
							videodialog.startDownload(downloadUrl,
									iconUrl, title);
						return 0;
					}

					@Override
					public int getDownloadingStatus(String url) {
						Log.d(TAG, "====getDownloadingStatus====");
						// Ignores the url and returns whatever getDownloadStatus gives, currently
						// always 0.
						return getDownloadStatus();
					}

					@Override
					public void onSearchNeedUpdateApk(Activity context) {
						Log.d(TAG, "====onSearchNeedUpdateApk====");

					}

					@Override
					public int showCustomDialog(
							Context context,
							DialogTypeForThird dialogType,
							CustomDialogListener listener,
							Object... params) {
						Log.d(TAG, "====showCustomDialog====");

						// Stored before showing so clicks go to the latest requester; a later
						// request replaces an earlier listener.
						mcustomDialogListener = listener;
						showVideoDialog(context);
						return 0;
					}

					@Override
					public Context getContext() {
						Log.d(TAG, "====getContext====");

						return null;
					}

					@Override
					public String getStatLog(int pageType, int actType) {
						Log.d(TAG, "====getStatLog====");

						return null;
					}

					@Override
					public String getZhuShouParams(String key) {
						Log.d(TAG, "====getZhuShouParams====");

						return null;
					}

				});
	}

	public int getDownloadStatus() {
		return 0;
	}

	public void showVideoDialog(Context context) {

		// On the first call mlastDialogCtx is null, so a non-null context builds a dialog; the
		// same context again reuses the existing one.
		if (mlastDialogCtx != context) {

			videodialog = new PlayVideoDiaolog(context,
					R.style.UpadateDialog, this);
		}
		videodialog.show();
		mlastDialogCtx = context;
	}

	public void startDetail(String uri) {

		// The uri string becomes the intent's data, and the library starts the matching activity
		// from mActivity.
		Uri videoUri = Uri.parse(uri);

		Intent intent = new Intent();
		intent.setData(videoUri);
		ZhuShouUtils.getInstance().startActivityByUri(mActivity, intent);
	}

	@Override
	public void onOkBtnClick() {
		// Does nothing if no custom dialog has been requested yet.
		if (mcustomDialogListener != null)
			mcustomDialogListener.onOkBtnClick();
	}

	@Override
	public void onCancelBtnClick() {
		if (mcustomDialogListener != null)
			mcustomDialogListener.onCancelBtnClick();

	}

	public static void apkInstalled(String packageName) {
		Log.d("YingshiUtils", "====apkInstalled====");

		// For "package:a.b.c" the prefix is cut to "a.b.c", and it matches when the recorded name
		// ends with it; names without the prefix are ignored.
		if (packageName.startsWith(SCHEME))
			if (appPackageName != null
					&& appPackageName.endsWith(packageName.substring(SCHEME
							.length()))) {
				if ((null != videodialog)) {
					videodialog.clearAllNotifications();
					// Notifications are cleared even when the dialog is already hidden, but
					// dismiss runs only while it is showing.
					if(videodialog.isShowing())
					    videodialog.dismiss();
						
				}
			}

	}

}
