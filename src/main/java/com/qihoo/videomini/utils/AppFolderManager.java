/*
 * Keeps the app's working folder paths for the selected SD card and creates those directories on
 * demand. The singleton registers itself with SDCardManager when it is constructed. It computes
 * the paths from the selected card through AppFolderUtils, and recomputes them when a
 * card-selected change arrives. Each getter calls makeDir on the root before its own subfolder,
 * because mkdir creates only one level and fails when the parent is missing.
 */
package com.qihoo.videomini.utils;

import com.qihoo.videomini.manager.SDCardManager;

import java.io.File;

public class AppFolderManager implements SDCardManager.OnSDCardChangeListener {

	/**
	 * Created eagerly when the class loads, so listener registration and the first folder setup
	 * happen on first use of the class.
	 */
	private static AppFolderManager folderManager = new AppFolderManager();

	private String rootFolder = null;
	private String upgradeAppFolder = null;
	private String imageCachesFolder = null;
	private String notClearableCacheFolder = null;
	private String downloadFolder = null;
	private String zhushouVideoFolder = null;

	private String sdcardRoot = null;

	private AppFolderManager() {
		SDCardManager.getInstance().addOnSDCardChangeListener(this);
		SDCardInfo info = SDCardManager.getInstance().getSelectedSdCardInfo();
		updateAppFolders(info);
	}

	public static AppFolderManager getInstance() {
		return folderManager;
	}

	/**
	 * Creates a single directory level with File.mkdir. It returns true only when the path was
	 * missing and creation succeeded, so an existing directory or a null path gives false.
	 */
	public boolean makeDir(String path) {
		boolean result = false;
		if (path != null) {
			File file = new File(path);
			if (!file.exists()) {
				result = file.mkdir();
				LogUtils.e("wcb", "make dir: " + path + "--" + result);
			}
		}
		return result;
	}
	
	public void updateAppFolders(SDCardInfo info) {
		// When no card is selected at construction, every path stays null and the getters return
		// null.
		if (info != null && !info.getPath().equals(sdcardRoot)) {
			LogUtils.i("wcb", "AppFolderManager--updateAppFolders: " + info.getPath());
			this.rootFolder = AppFolderUtils.INSTANCE.getRootFolder(info);
			makeDir(rootFolder);
			
			this.upgradeAppFolder = AppFolderUtils.INSTANCE.getUpgradeAppFolder(info);
			makeDir(upgradeAppFolder);
			
			this.imageCachesFolder = AppFolderUtils.INSTANCE.getImageCacheFolder(info);
			makeDir(imageCachesFolder);

			this.notClearableCacheFolder = AppFolderUtils.INSTANCE.getNotClearableCacheFolder(info);
			makeDir(notClearableCacheFolder);

			this.downloadFolder = AppFolderUtils.INSTANCE.getDownloadFolderPath(info);
			makeDir(downloadFolder);

			this.zhushouVideoFolder = AppFolderUtils.INSTANCE.getZhushouVideoFolderPath(info);
			makeDir(zhushouVideoFolder);
		} else {
			LogUtils.i("wcb", "AppFolderManager--updateAppFolders: return");
		}
	}

	/**
	 * 获取缓存目录
	 * 默认为 SD卡路径/360Video/
	 */
	public String getRootFoler() {
		makeDir(rootFolder);
		return rootFolder;
	}

	/**
	 * @return 获取apk文件存储路径,不保证文件已存在
	 */
	public String getUpgradeAppFolder() {
		makeDir(rootFolder);
		makeDir(upgradeAppFolder);
		return upgradeAppFolder;
	}

	/**
	 * 获取image
	 *
	 * @return ImageCacheFolder
	 */
	public String getImageCacheFolder() {
		makeDir(rootFolder);
		makeDir(imageCachesFolder);
		return imageCachesFolder;
	}

	/**
	 * 该缓存分区不可清理
	 */
	public String getNotClearableCacheFolder() {
		makeDir(rootFolder);
		makeDir(notClearableCacheFolder);
		return notClearableCacheFolder;
	}

	/**
	 * @return 获取下载文件存储路径,不保证文件已存在
	 */
	public String getDownloadFolder() {
		makeDir(rootFolder);
		makeDir(downloadFolder);
		return downloadFolder;
	}

	/**
	 * @return 获取zhushou文件存储路径,不保证文件已存在
	 */
	public String getZhushouVideoFolder() {
		makeDir(rootFolder);
		makeDir(zhushouVideoFolder);
		return zhushouVideoFolder;
	}

	/**
	 * 根目录已确定时创建下载目录
	 */
	public void makeDownloadFolder() {
		// Unlike getDownloadFolder, this does not create the root first, so mkdir fails if the
		// root directory is missing.
		if (this.rootFolder != null) {
			makeDir(downloadFolder);
		}
	}

	@Override
	public void onChangeSDCard(SDCardManager.OnSDCardChangeListener.SDCardChangeType changeType) {
		// Other change types are ignored; only a new selection recomputes and creates the folders.
		if (SDCardManager.OnSDCardChangeListener.SDCardChangeType.SDCARD_SELECTED == changeType) {
			LogUtils.i("wcb", "AppFolderManager 收到SD卡更改的通知");
			updateAppFolders(SDCardManager.getInstance().getSelectedSdCardInfo());
		}
	}

}
