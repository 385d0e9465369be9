/*
 * Holds one storage volume's path, type, display name, free and total size, and download and
 * selection flags, and orders volumes by free space. setFreeSize also sets the download flag by
 * comparing the new size with ConstantUtil.min_free_space. The no-argument setTypeAndName
 * classifies the volume by comparing its path with the platform's default external storage
 * directory, so setPath must come first. setSelected(true) writes the volume's type into
 * AppSettings. compareTo sorts ascending by free space, while SortByFreeSize sorts descending.
 */
package com.qihoo.videomini.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import java.util.Comparator;

/**
 * 获取SD卡信息的辅助类.
 * 
 */
public class SDCardInfo implements Comparable<SDCardInfo> {
	/**
	 * 内置卡
	 */
	public static final int SDCACRD_TYPE_INNER = 1;

	/**
	 * 外置卡
	 */
	public static final int SDCACRD_TYPE_EXTRA = 2;

	// 1为内置，2为外置。
	private int type;
	// 总空间大小
	private long totalSize;
	// 闲置空间大小
	private long freeSize;
	// 路径
	private String path;
	// 是否可下载
	private boolean canDwonload;
	// 名字
	private String name;

	private boolean selected;

	public boolean isMount() {
		return isMount;
	}

	public void setMount(boolean isMount) {
		this.isMount = isMount;
	}

	private boolean isMount;

	/**
	 * The SDK level is read once, when the instance is created.
	 */
	private int sdk = Build.VERSION.SDK_INT;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A path equal to the default external directory (case ignored) gets extra if that directory
	 * is removable, else inner; any other path gets the opposite type. Example: default removable,
	 * path matches gives type 2 and name 外置卡; another path gives 1 and 内置卡. At SDK 8 and below
	 * removability is not queried and counts as true. A null path throws NullPointerException.
	 */
	@SuppressLint("NewApi")
	public void setTypeAndName() {
		int skdcardtype;
		int skdcardtype2;
		String defaultPath = Environment.getExternalStorageDirectory()
				.getPath();
		boolean extraSdcardAvailable = true;
		if (sdk > 8) {
			extraSdcardAvailable = Environment.isExternalStorageRemovable();
		}
		if (extraSdcardAvailable) {
			skdcardtype = SDCACRD_TYPE_EXTRA;
		} else {
			skdcardtype = SDCACRD_TYPE_INNER;
		}
		if (extraSdcardAvailable) {
			skdcardtype2 = SDCACRD_TYPE_INNER;
		} else {
			skdcardtype2 = SDCACRD_TYPE_EXTRA;
		}
		if (getPath().equalsIgnoreCase(defaultPath)) {
			setType(skdcardtype);
		} else {
			setType(skdcardtype2);
		}
		if (getType() == SDCACRD_TYPE_EXTRA) {
			setName("外置卡");
		} else {
			setName("内置卡");
		}

	}

	/**
	 * Only 1 and 2 set a name; any other value sets the type and keeps the old name.
	 */
	public void setTypeAndName(int type) {
		setType(type);
		if (type == SDCACRD_TYPE_INNER) {
			setName("内置卡");
		} else if (type == SDCACRD_TYPE_EXTRA) {
			setName("外置卡");
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isCanDownload() {
		return canDwonload;
	}

	public void setCanDwonload(boolean download) {
		this.canDwonload = download;
	}

	/**
	 * Only selecting persists anything, and what is stored is the type, not the path; deselecting
	 * leaves AppSettings unchanged.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			LogUtils.i("wcb", "选择SD卡路径并记入AppSettings：" + getPath());
			AppSettings.getInstance().setDownloadedVideoPath(getType());
		}
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getFreeSize() {
		return freeSize;
	}

	public void setFreeSize(long freeSize) {
		this.freeSize = freeSize;
		// The download flag follows every size update, so a direct setCanDwonload call stays only
		// until the next setFreeSize.
		setCanDwonload(freeSize >= ConstantUtil.min_free_space);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 按闲置空间大小比较，用于排序
	@Override
	public int compareTo(SDCardInfo another) {
		// 小在前
		return this.freeSize < another.freeSize ? -1
				: (this.freeSize > another.freeSize ? 1 : 0);
	}

	/**
	 * Returns -1 when lhs has more free space, the reverse of compareTo, so sorting puts the
	 * largest volume first; equal sizes give 0.
	 */
	public static class SortByFreeSize implements Comparator<SDCardInfo> { // 大在前
		@Override
		public int compare(SDCardInfo lhs, SDCardInfo rhs) {
			if (lhs.getFreeSize() > rhs.getFreeSize()) {
				return -1;
			} else if (lhs.getFreeSize() < rhs.getFreeSize()) {
				return 1;
			} else {
				return 0;
			}
		}

	}

}
