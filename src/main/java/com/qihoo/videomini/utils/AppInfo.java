/*
 * Reports version and device details, reading package data for a fixed package-name constant
 * rather than the calling context's own package. Lookup failures are swallowed, so callers get an
 * empty string, zero or a partly filled map instead of an exception. getToken joins the Android ID
 * with the telephony device ID and hashes the result through Utils.MD5Encode.
 */
package com.qihoo.videomini.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.videomini.application.QihuVideoApplication;

import java.util.HashMap;

public class AppInfo {
    private static final String packageName = "com.qihoo.video";

    public static String getAppVersionName(Context context) {
        // Stays empty when the package is not installed or the lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static HashMap<String, String> getAppInfo(Context context) {
        HashMap<String, String> appInfo = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // Entries are added only after getPackageInfo succeeds, so a failed lookup returns an
            // empty map. appName comes from the context, not from the fixed package name.
            appInfo.put("id", Build.MODEL);
            appInfo.put("rom", Build.VERSION.RELEASE);
            appInfo.put("appName", context.getPackageName());
            appInfo.put("versionName", pi.versionName);
            appInfo.put("versionCode", Integer.toString(pi.versionCode));
        } catch (Exception e) {
        }

        return appInfo;
    }

    public static int getAppVersionCode() {
        int versioncode = 0;
        try {
            // Uses the application context, so no caller context is needed. A null context throws
            // inside the try and yields 0.
            Context activity = QihuVideoApplication.getContext();
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versioncode = pi.versionCode;

        } catch (Exception e) {

        }
        return versioncode;
    }

    public static String getDeviceId(Context context) {

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static boolean isDevicePlay(Context context) {
        // Only the one model and manufacturer pair checked here reports false; every other device
        // reports true.
        if (Build.MODEL.equals("ZTE-T U880")) {
            if (Build.MANUFACTURER.equals("ZTE")) {
                return false;
            }
        }
        return true;
    }

    public static String getToken() {
        if (QihuVideoApplication.getContext() == null) {
            return "";
        }
        String android_id =
                Settings.System.getString(QihuVideoApplication.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        String deviceid = AppInfo.getDeviceId(QihuVideoApplication.getContext());
        // String concatenation turns a null ID into the text "null" instead of failing.
        String token = android_id + deviceid;
        LogUtils.e("AppInfo", "token generated");
        return Utils.MD5Encode(token);
    }
}
