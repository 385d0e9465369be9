/*
 * Contract the embedding side implements for this module. It is set up with a JSON object through
 * init. It starts APK downloads and reports their state with the STATUS_ codes. It receives search
 * and activity pause/resume events, shows dialogs whose buttons report back through
 * CustomDialogListener, and returns string parameters by key.
 */
package com.qihoo.videomini.listener;

import android.app.Activity;
import android.content.Context;

import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.ThirdExtraParams;

import org.json.JSONObject;

public interface ZhuShouListener {

	/* 以下是helper传递过来的值 */

	public static final int STATUS_NOT_DOWNLOAD = 0; // 没有下载；
	public static final int STATUS_DOWNLOADING = 1; // 正在下载；
	public static final int STATUS_DOWNLOADED = 2; // 已下载;
	public static final int STATUS_DOWNLOAD_FAILED = 3; // 下载失败；
	public static final int STATUS_CLOSE_DIALOG = 4;//关闭dialog

	/* 助手接口传递参数 */

	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_VERSION = "version";
	public static final String KEY_VERSION_CODE = "version_code";
	public static final String KEY_DEFAULT = "default";
	public static final String KEY_BUILD_MODE = "build_mode";

	/* 助手上报统计标志 */

	public static final String TYPE_YINGSHI = "yingshi";


	/**
	 * @param jo:
	 *            初始化参数
	 */
	public void init(JSONObject jo);

	/**
	 * @param url :
	 *            下载链接；
	 * @return 状态标志：未下载，正在下载，下载完成；
	 */
	public int downloadYingShiApk(String url, int size, String title, String apk_name, String appkey, String md5, ThirdExtraParams extraParam);

	/**
	 * Returns one of the STATUS_ codes for the download identified by this url.
	 */
	public int getDownloadingStatus(String url);

	public boolean isDownloadNZCompressdApk();

	public void doSearch();

	public void onSearchNeedUpdateApk(Activity a);

	public void onActivityPause();

	public void onActivityResume();

	/**
	 * 展示自定义对话框
	 * @param type 对话框的类型，依赖这个类型设置对话框ui；
	 * @param l 自定义对话框的按钮事件监听
	 * @param params(String)：可变参数, 搜索词
	 */
	public int showCustomDialog(Context context, DialogTypeForThird type, CustomDialogListener l, Object... params);

	public Context getContext();

	public String getStatLog(int type, int error_code);
	
	/**
     * 
     * 获取传递过来的参数
     * 
     */
	public String getZhuShouParams(String key);
}
