/*
 * Finds storage mount points. getStoragePaths rereads vold.fstab under the root directory into the
 * cache on each call. It keeps the lines that contain "dev_mount" and are neither comments nor USB
 * entries, and takes the third whitespace field of each when it is absolute. With no result it
 * asks MountChecker.INSTANCE, and if that gives null it falls back to the Environment external
 * directory. The result can therefore be null.
 */
package com.qihoo.videomini.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 从vold.fstab读取存储设备挂载路径的工具类
 * 
 */
public class VoldInfoUtil {

    private static VoldInfoUtil dev = null;
    private final File VOLD_FSTAB;
    public final String HEAD = "dev_mount";
    /**
     * Index of the mount-point field in a split dev_mount line.
     */
    private final int NMOUNT_POINT = 2;

    private ArrayList<String> cache = new ArrayList<String>();

    public VoldInfoUtil() {
        VOLD_FSTAB = new File(Environment.getRootDirectory().getAbsoluteFile()
                + File.separator + "etc" + File.separator + "vold.fstab");
    }

    public static VoldInfoUtil getInstance() {
        if (dev == null) {
            dev = new VoldInfoUtil();
        }

        return dev;
    }

    @SuppressLint("DefaultLocale")
	private void initVoldFstabToCache() throws IOException {
        // Cleared first so that repeated calls do not add the same lines twice.
        cache.clear();

        // A missing file throws FileNotFoundException, which getStoragePaths catches, leaving the
        // cache empty so the fallbacks run.
        BufferedReader br = new BufferedReader(new FileReader(VOLD_FSTAB));
        String tmp = null;

        while ((tmp = br.readLine()) != null) {

            LogUtils.e("TAG_SDCARD", "VoldInfo: " + tmp);

            // 注释行， usb盘，非mount的设备。判断掉比较好
            if (tmp.startsWith("#") || tmp.toLowerCase().contains("usb")
                    || !tmp.contains(HEAD)) {
                continue;
            }

            // Removes one leading space so the keyword lands at index 0 after splitting.
            if (tmp.startsWith(" ")) {
                tmp = tmp.substring(1);
            }

            cache.add(tmp);

        }

        br.close();

        cache.trimToSize();
    }

    /**
     * 获取外置外挂设备路径
     * 
     * @return
     */
    public String[] getStoragePaths() {

        try {
            initVoldFstabToCache();
        } catch (IOException e) {
        }

        if (!cache.isEmpty()) {

            ArrayList<String> list = new ArrayList<String>();
            String[] tmp;

            for (int i = 0; i < cache.size(); i++) {
                // Splits on runs of spaces or tabs, so index 2 is the mount point. For example,
                // "dev_mount sdcard /mnt/sdcard auto" gives "/mnt/sdcard". A line with fewer than
                // three fields throws ArrayIndexOutOfBoundsException.
                tmp = cache.get(i).split("\\s+");

                // 挂载点不是绝对路径的行跳过
                if (!tmp[NMOUNT_POINT].startsWith("/")) {
                    continue;
                }

                list.add(tmp[NMOUNT_POINT]);
            }

            if (!list.isEmpty()) {
                String[] array = list.toArray(new String[list.size()]);
                if (array.length != 0) {
                    return array;
                }
            }
        }

        // Reached when the file is absent or yields no absolute mount points.
        String[] array = MountChecker.INSTANCE.getStoragePath();
        if (array != null) {
            return array;
        } else {
            return getSDPathFromEnvironment();
        }

    }

    private String[] getSDPathFromEnvironment() {
        
        LogUtils.e("TAG_SDCARD", "VoldInfoUtil-getSDPathFromEnvironment(): 读取Vold.fstab失败，尝试读取Environment");
        String storagePath = "mounted".equals(Environment
                .getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().getPath() : null;
        if (storagePath != null) {
             return new String[] { storagePath };
        }

        return null;
    }
}
