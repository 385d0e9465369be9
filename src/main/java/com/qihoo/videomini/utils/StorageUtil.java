/*
 * Lists mounted storage paths. On each call getVolumePaths looks up StorageManager's
 * getVolumePaths method by reflection with the application context and invokes it. It then drops
 * paths whose lowercase form contains "usb" or "udisk". If reflection yields null, it falls back
 * to the external storage directory reported by Environment. getMethod and isUsable share the
 * cached manager and Method fields.
 */
package com.qihoo.videomini.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.qihoo.videomini.application.QihuVideoApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 获取存储设备工具类
 * 
 */
public class StorageUtil {

    private StorageUtil() {

    }

    private static StorageUtil storageManagers = null;
    private StorageManager mStorageManager = null;
    private Method mMethodGetPaths = null;

    @SuppressLint("InlinedApi")
    private boolean getMethod(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            mMethodGetPaths = mStorageManager.getClass().getMethod(
                    "getVolumePaths");
            ret = true;
        } catch (NoSuchMethodException nsme) {
            // Method Not Found
        }
        return ret;
    }

    private boolean isUsable() {

        if (mStorageManager == null || mMethodGetPaths == null) {
            return false;
        }

        return true;
    }

    public static StorageUtil getInstance() {
        if (storageManagers == null) {
            storageManagers = new StorageUtil();
        }

        return storageManagers;
    }

    /**
     * 兼容法获取存储列表（挂载的所有设备）
     * 
     * @return
     */
    @SuppressLint("DefaultLocale")
	public String[] getVolumePaths() {
        
        getMethod(QihuVideoApplication.getInstance());
        String[] paths = null;
        try {
            if (isUsable()) {
                // Any reflection failure leaves paths null, which selects the Environment fallback
                // below.
                paths = (String[]) mMethodGetPaths.invoke(mStorageManager);

            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        if (paths != null) {
            LogUtils.e("TAG_SDCARD", "StorageUtil-getVolumePaths(): 过滤前取到的数据个数" + paths.length);
            // 过滤掉USB外设在外的path
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < paths.length; i++) {
                LogUtils.e("TAG_SDCARD", "StorageUtil-getVolumePaths(): 当前过滤的数据" + paths[i] );
                // Example: "/mnt/usb_storage" is skipped and "/storage/sdcard1" kept. If every
                // path is filtered, the result is an empty array, not null, so the fallback is not
                // used.
                if (paths[i].toLowerCase().contains("usb")
                        || paths[i].toLowerCase().contains("udisk")) {
                    continue;
                }
                list.add(paths[i]);
            }
            
            LogUtils.e("TAG_SDCARD", "StorageUtil-getVolumePaths(): 过滤后剩余数据个数" + list.size() );
            paths = list.toArray(new String[list.size()]);
        }

        if (paths == null) {
            paths = getSDPathFromEnvironment();
        }

        return paths;
    }

    /**
     * Returns one path when the state is "mounted", else null, so getVolumePaths can return null.
     */
    private String[] getSDPathFromEnvironment() {
    	LogUtils.e("TAG_SDCARD", "StorageUtil-getSDPathFromEnvironment(): 调用StorageManager失败，尝试读取Environment");
        String storagePath = "mounted".equals(Environment
                .getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().getPath() : null;
        if (storagePath != null) {
             return new String[] { storagePath };
        }
        return null;
    }

}
