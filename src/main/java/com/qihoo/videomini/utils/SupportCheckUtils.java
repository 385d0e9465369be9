/*
 * Reports a device unsupported when its model matches the block list or its SDK is below 8; the
 * type argument does not change the result. The CPU check is passed on to CpuUtils.
 */
package com.qihoo.videomini.utils;

import android.os.Build;

/**
 * 用于检查 是否支持各项功能
 * 
 */
public class SupportCheckUtils {

    public static final int SUPPORT_PLAYING = 0;
    public static final int SUPPORT_DOWNLOAD = 1;
    
    // 此列表内的机器型号几乎全部都不支持不支持视频播放，或者支持的很差
    final static String[] filterList = new String[] { "vivo V1" };

    /**
     * 
     * @param type
     *            SUPPORT_PLAYING 或 SUPPORT_DOWNLOAD
     * @return
     */
    public static boolean isPhoneSupport(int type) {
        boolean ret = true;

        for (String str : filterList) {
            // Whole-name match with case ignored; a model that only contains the entry still
            // passes.
            if (Build.MODEL.equalsIgnoreCase(str)) {
                ret = false;
            }
        }

        // 最低支持2.2的版本
        if (Build.VERSION.SDK_INT < 8) {
            ret = false;
        }

        return ret;
    }

    /**
     * Android系统的CPU是否支持
     * 
     * @return
     */
    public static boolean isCpuSupport() {

        return CpuUtils.isSupport();
    }

}
