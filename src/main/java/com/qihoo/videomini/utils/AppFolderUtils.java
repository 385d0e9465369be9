/*
 * Builds the app's folder paths on a given SD card as plain strings, each nested under the root
 * chosen by getRootFolder. No directories are created here. The single enum constant serves as the
 * singleton.
 */
package com.qihoo.videomini.utils;

import android.os.Build;

import java.io.File;

/**
 * <p>
 * 应用目录管理类 <br />
 * </p>
 */ 
public enum AppFolderUtils {

	INSTANCE;

	private final String OLD_ROOT_PATH = "360Video";
	private final String NEW_ROOT_PATH = "Android/data/com.qihoo.video";
	private final String APP_DOWNLOA_PATH = "download";
	private final String IMAGE_CACHE_PATH = "imageCache";
	private final String NOT_CLEARABLE_CACHE_PATH = "notClearableCache";
	private final String DOWNLOAD = "360VideoCache";
	private final String DOWNLOAD_TEMP = "360VideoCacheTemp";
	private final String ZHUSHOU_VIDEO_DIRECTORY = "zhushou";

	public String getZhushouVideoFolderPath(SDCardInfo sdcardRoot) {
		return getRootFolder(sdcardRoot) + File.separator + ZHUSHOU_VIDEO_DIRECTORY;
	}

	public String getDownloadFolderPath(SDCardInfo sdcardRoot) {
		return getRootFolder(sdcardRoot) + File.separator + DOWNLOAD;
	}

	/**
	 * Callers must pass non-null card info, because its type or path is read on every branch.
	 */
	String getRootFolder(SDCardInfo sdcardRoot) {
		String path;
		// 外置SD卡(类型2)在 API 18 以上使用应用私有目录
		if (Build.VERSION.SDK_INT <= 18
				|| sdcardRoot.getType() != 2) {
			path = OLD_ROOT_PATH;
		} else {
			path = NEW_ROOT_PATH;
		}

		// For a type-2 card at /mnt/sdcard2, API 19 gives
		// /mnt/sdcard2/Android/data/com.qihoo.video and API 18 gives /mnt/sdcard2/360Video.
		return sdcardRoot.getPath() + File.separator + path;
	}

	String getUpgradeAppFolder(SDCardInfo sdcardRoot) {
		return getRootFolder(sdcardRoot) + File.separator + APP_DOWNLOA_PATH;
	}

	String getImageCacheFolder(SDCardInfo sdcardRoot) {
		return getRootFolder(sdcardRoot) + File.separator + IMAGE_CACHE_PATH;
	}

	/**
	 * Returns only the relative fragment /imageCache/, with separators on both sides and no card
	 * prefix.
	 */
	public String getImageCacheFolder() {
		return File.separator + IMAGE_CACHE_PATH + File.separator;
	}

	String getNotClearableCacheFolder(SDCardInfo sdcardRoot) {
		return getRootFolder(sdcardRoot) + File.separator + NOT_CLEARABLE_CACHE_PATH;
	}

	String getDownloadTempFolderPath(SDCardInfo sdcardRoot) {
		return getRootFolder(sdcardRoot) + File.separator + DOWNLOAD_TEMP;
	}

	/**
	 * Always uses the old root, whatever the API level or card type, and takes a raw path string.
	 */
	public String getZhushouVideoOldFolderPath(String sdcardRoot) {
		return sdcardRoot + File.separator + OLD_ROOT_PATH + File.separator + ZHUSHOU_VIDEO_DIRECTORY;
	}
}
