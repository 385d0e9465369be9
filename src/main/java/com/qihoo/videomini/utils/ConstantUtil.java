/*
 * Gathers app-wide constants: version numbers, the package name, the channel read from the
 * application when the class loads, a free-space threshold, and the scheme, host and path codes of
 * the app's own URIs. isValidPath checks an incoming Uri against those parts, and Paramters holds
 * parameter key strings.
 */
package com.qihoo.videomini.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.videomini.application.QihuVideoApplication;

/**
 * 麦客常量池
 */

public final class ConstantUtil {
    public static final  int      CURRENT_VERSION  = 22;
    public static final  String   CURRENT_VERSION_NAME = "2.5.1_MINI";

    public static final int MINVERSION_ZHUSHOU = 19;
    public static final int MINVERSION_URI = 25;

    public static final String PACKAGENAME_QIHUVIDEO = "com.qihoo.video";
    public static final String QIHUVIDEO_PATH = "";

    public static final String TEMP_FILE_SUFFIX = ".tmp";

    //麦客渠道
    public static final String CHANNEL        =QihuVideoApplication.getAppChannel();
    /**
     * Not final, so other code may change it at runtime. The default is 50 * 1024 * 1024 =
     * 52,428,800 bytes.
     */
    public static           long min_free_space   = 50 * 1024 * 1024;        //sdcard剩余空间阈值50M

    //URI相关
    public static final String SCHEME_QIHUVIDEO = "qhvideo";
    public static final String AUTHORITY_QIHUVIDEO = "vapp.video.example";

    /**
     * Paths are kept as String.hashCode values so isValidPath can compare ints. They are computed
     * when the class loads, so they are not compile-time constants and cannot be switch case
     * labels. A path must match the listed string exactly, leading slash and case included.
     */
    public static final int PATH_QIHUVIDEOMAIN = "/qihuvideomain".hashCode();
    public static final int PATH_DETAILPAGE = "/detailpage".hashCode();
    public static final int PATH_CHANNEL = "/channel".hashCode();
    public static final int PATH_ALBUMDETAIL = "/albumdetail".hashCode();
    public static final int PATH_WEB_PLAY = "/play".hashCode();
    public static final int PATH_SEARCH = "/search".hashCode();
    public static final int PATH_WEB_VIEW = "/webview".hashCode();
    public static final int PATH_HISTORY = "/history".hashCode();
    public static final int PATH_OFF_LINE = "/offline".hashCode();
    public static final int PATH_FAVORITES = "/favorites".hashCode();
    public static final int PATH_SHARE_VIDEO =  "/sharedvideo".hashCode();
    public static final int PATH_SUBSCRIBE = "/subscribeselect".hashCode();
    public static final int PATH_ABOUT = "/about".hashCode();
    public static final int PATH_FEEDBACK = "/feedback".hashCode();
    public static final int PATH_SETTINGS = "/functionsettings".hashCode();
    public static final int PATH_PLAY_VIDEO = "/playvideo".hashCode();
    public static final int PATH_YUN_PAN = "/yunpan".hashCode();
    public static final int PATH_LIVE_LIST = "/livelist".hashCode();
    public static final int PATH_LIVE_DETAIL = "/livedetail".hashCode();
    public static final int PATH_RESERVATION = "/reservation".hashCode();

    /**
     * 检验uri是否有效
     * @param uri
     * @return 是否有效
     */
    public static boolean isValidPath(Uri uri) {
        // A null Uri is rejected first, so the getters below are never called on null.
        if (uri == null) {
            return false;
        }

        // Scheme and authority must equal the constants exactly. String.equals is case-sensitive,
        // so a scheme of "QHVIDEO" fails.
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || !SCHEME_QIHUVIDEO.equals(scheme)) {
            return false;
        }

        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority) || !AUTHORITY_QIHUVIDEO.equals(authority)) {
            return false;
        }

        // Uri.getPath returns only the decoded path, so a query string does not affect the check;
        // for example, "/search?x=1" is tested as "/search".
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Only the listed codes are accepted. PATH_QIHUVIDEOMAIN is not among them, so a link to
        // "/qihuvideomain" returns false.
        int pathHashCode = path.hashCode();
        if (pathHashCode == PATH_DETAILPAGE
                || pathHashCode == PATH_CHANNEL
                || pathHashCode == PATH_ALBUMDETAIL
                || pathHashCode == PATH_WEB_PLAY
                || pathHashCode == PATH_SEARCH
                || pathHashCode == PATH_WEB_VIEW
                || pathHashCode == PATH_HISTORY
                || pathHashCode == PATH_OFF_LINE
                || pathHashCode == PATH_FAVORITES
                || pathHashCode == PATH_SHARE_VIDEO
                || pathHashCode == PATH_SUBSCRIBE
                || pathHashCode == PATH_ABOUT
                || pathHashCode == PATH_FEEDBACK
                || pathHashCode == PATH_SETTINGS
                || pathHashCode == PATH_PLAY_VIDEO
                || pathHashCode == PATH_YUN_PAN
                || pathHashCode == PATH_SETTINGS
                || pathHashCode == PATH_LIVE_LIST
                || pathHashCode == PATH_LIVE_DETAIL
                || pathHashCode == PATH_RESERVATION) {
            return true;
        }

        return false;
    }

    /**
     * Parameter key strings grouped for callers. A field's name and value can differ: RFURL holds
     * "url".
     */
    public static class Paramters {
        public static final String CAT = "cat";
        public static final String ID = "id";
        public static final String RFURL = "url";
        public static final String TITLE = "title";
        public static final String PLAYINDEX = "playindex";
        public static final String VARIETYINDEX = "varietyindex";
        public static final String WEBSITE = "website";
        public static final String WEBSITEINDEX = "websiteindex";

        public static final String XSTM = "xstm";
    }
}
