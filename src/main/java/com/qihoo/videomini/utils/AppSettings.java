/*
 * Keeps the app's user preferences and usage counters in the private "settings" SharedPreferences
 * file, and mirrors most of them in fields so reads don't touch storage. getInstance builds one
 * shared object from the application context. Its constructor loads every cached key in one pass
 * and prepares the static editor. Setters update the field first and then commit through that
 * editor. If a static setter runs before getInstance, the editor is still null, so the write to
 * storage is skipped but the field still changes. The daily play time and error counters are
 * summed from the totals in the file, and clearLog resets them together.
 */
package com.qihoo.videomini.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.videomini.application.QihuVideoApplication;

import java.util.HashMap;

public class AppSettings {

    /**
     * Each string constant is a key in the settings file. Renaming one leaves values stored under
     * the old name unread, and the getter falls back to its default.
     */
    private static final String  NET_TIPS_KEY                   = "net_tips_key";

    //当天播放时间
    private static final String  PLAYTIMEEVERDAY                = "play_time_everyday";
    private static final String  PLAYERRORTIMEEVERYDAY          = "play_time_error_everyday";

    private static final String  IS_SHOW_SHARE_VIDEO            = "show_share_video";
    /**
     * The int flags 0 to 6 are never stored. They only choose which setter setBoolean calls, so
     * their values must stay distinct.
     */
    public static final int NET_TIPS_FLAG                     = 0;
    private static final String  LAST_PUSHTIME_KEY              = "last_pushtime_key";
    private static final String  OPTIMIZATION_MODE              = "optimization_mode";
    public static final int OPTIMIZATION_MODE_FLAG           = 1;
    private static final String  UNUPGRADE_VERSION              = "unupgrade_version";
    private static final String  START_APP_FIRST                = "start_app_first";
    public static final int START_APP_FIRST_FLAG             = 2;
    private static final String MySubscriptionFirstClickAdd = "mySubscriptionFirstClickAdd";

    private static final String BOOT_PAGE_SHOW                 = "boot_page_show";
    public static final int BOOT_PAGE_SHOW_FLAG              = 3;
    public static final int START_MAGIC_POCKER_FLAG          = 4;
    public static final int IS_START_PUSH_SERVICE            = 5;
    public static final int FLAG_USE_2G_3G_NETWORK           = 6;
    private static final String START_MAGIC_POCKER              = "start_magic_pocker";

    public static final int OPENED_THIS_APP_FORM_USER        = 1;
    public static final int OPENED_THIS_APP_FORM_PUSH        = 2;

    private static final String NOT_UPGRADE_VERSION             = "not_upgrade_version";
    private static final String NOT_UPGRADE_TIME                = "not_upgrade_time";
    private static final String IS_SHOW_UPGRADE                = "is_show_upgrade";

    private static final String MAGIC_POCKET_ISSHOW             = "magic_pocket_isshow";
    private static final String MAGIC_POCKET_OVER_TIME          = "magic_pocket_over_time";
    private static final String LOCATION_STR                    = "location_str";

    private static final String NET_IP                          = "net_ip";
    private static final String IS_ANNOUNCEMENT_CONFIRMED       = "is_annoucement_confirmed";


    private static final String IS_OPEN_PUSH_SERVICE            = "is_open_service";
    private static final String IS_USE_2G_3G_NETWORK            = "is_use_2g_3g_network";
    
    private static final String HOME_PAGE_LEFT_DOT              = "homePageLeftDot";
    
    private static final String LEFT_PAGE_MAGIC_NEW = "leftShareVideoNew";

    private static final String AGRRE_SHARE_VIDEO_RECORDS = "agree_share_video_records";

    private static final String DONWLOADED_VIDEO_PATH = "downloaded_video_path";//下载路径

    //稍后提示更新时间记录
    private static final String LAST_CHECK_UPGRADE_TIME = "last_check_upgrade_time";

    /**
     * Both are static and assigned by the constructor, and several setters replace editor with a
     * fresh sp.edit() before writing. While editor is null, setters that check it only change the
     * in-memory field.
     */
    private static SharedPreferences.Editor     editor = null;
    private static SharedPreferences    sp = null;
    private static AppSettings          settings = null;

    /**
     * The constructor reads the device id and version name from AppInfo, and getUpgradeLog reuses
     * them.
     */
    public static String id = null,versionName = null;
    public static long createTime = 0;
    /**
     * ins keeps the install kind from the last getUpgradeLog call: 1 when no version was stored
     * before, 2 when the version changed, 0 when it is the same.
     */
    public static int playNumber = 0,ins = 0;
    /**
     * True on a fresh install, because the constructor reads it with a default of true.
     */
    public static boolean isFirstStartOneday;
    private static String lastVersion = "";
    private static long magicPocketOverTime = 0;
    private static int playErrorTimeEveryday = 0;
    private static long playTimeEveryday = 0;
    /**
     * Cache for getNetIP; while it is empty the address is looked up again on each call.
     */
    private static String netIP = "";

    private  long  lastPushTime       = 0;
    private boolean nettips = false;

    private boolean optimode = false;

    private String unUpgradeVersion = null;

    private int notUpgradeVersion = 0;
    private long notUpgradeTime = 0;

    private boolean start_app_first = false;
    private boolean mySubscriptionFirstClickAdd = false;
    private long lastCheckUpgradeTime = 0;

    private boolean isShowUpgrade = false;

    private boolean bootPagershow = true;

    private boolean startMagicPocker = false;

    private boolean magicPockerIsShow = false;


    //是推送服务
    private boolean isOpenService = true;

    //是否可用2G／３G网络
    private boolean isUse2G3GNetwork = true;


    private boolean isExistHomePageLeftDot = false;
    
    private boolean isExistLeftPageMagicNew = false;
    
    private boolean isShowShareVideo = false;

    /**
     * Private, so instances come only from getInstance. The default in each get call is what a
     * fresh install sees: nettips, bootPagershow, isFirstStartOneday, isOpenService and
     * isUse2G3GNetwork start true, while counters and most times start at 0.
     */
    private AppSettings(Context context){
        id = AppInfo.getDeviceId(context);
        versionName = AppInfo.getAppVersionName(context);
        sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        if (sp != null) {
            // editor must be assigned before setLastPushTime below is reached, since that setter
            // writes through it.
            editor = sp.edit();
            nettips            = sp.getBoolean(NET_TIPS_KEY, true);
            optimode           = sp.getBoolean(OPTIMIZATION_MODE, false);
            lastPushTime       = sp.getLong(LAST_PUSHTIME_KEY, 0);
            start_app_first    = sp.getBoolean(START_APP_FIRST,false);
            mySubscriptionFirstClickAdd = sp.getBoolean(MySubscriptionFirstClickAdd, false);
            bootPagershow      = sp.getBoolean(BOOT_PAGE_SHOW, true);

            notUpgradeVersion  = sp.getInt(NOT_UPGRADE_VERSION, 0);
            notUpgradeTime     = sp.getLong(NOT_UPGRADE_TIME, 0);

            // On first launch no push time is stored, so the current time is written at once.
            // Later launches keep that first value until setLastPushTime changes it.
            if(lastPushTime == 0){
                setLastPushTime(System.currentTimeMillis());
            }

            unUpgradeVersion = sp.getString(UNUPGRADE_VERSION, "");
            // The current-time default is not written back here. Until clearLog stores a time,
            // each new process starts with its own creation time.
            createTime         = sp.getLong("createTime", System.currentTimeMillis());
            playNumber         = sp.getInt("playNumber", 0);
            isFirstStartOneday = sp.getBoolean("isFirstStartOneday", true);
            lastVersion        = sp.getString("lastVersion", "");
            startMagicPocker   = sp.getBoolean(START_MAGIC_POCKER, false);
            isShowUpgrade      = sp.getBoolean(IS_SHOW_UPGRADE, false);
            magicPockerIsShow  = sp.getBoolean(MAGIC_POCKET_ISSHOW, false);
            magicPocketOverTime = sp.getLong(MAGIC_POCKET_OVER_TIME, 0);
            playErrorTimeEveryday = sp.getInt(PLAYERRORTIMEEVERYDAY, 0);
            playTimeEveryday       = sp.getLong(PLAYTIMEEVERDAY, 0);
            isOpenService      = sp.getBoolean(IS_OPEN_PUSH_SERVICE, true);
            isUse2G3GNetwork   = sp.getBoolean(IS_USE_2G_3G_NETWORK, true);
            // mDefaultSDCard is declared further down in the class. It holds an int, default 0,
            // rather than a path string.
            mDefaultSDCard   = sp.getInt(DONWLOADED_VIDEO_PATH, 0);

            isExistHomePageLeftDot             = sp.getBoolean(HOME_PAGE_LEFT_DOT, false);
            isExistLeftPageMagicNew            = sp.getBoolean(LEFT_PAGE_MAGIC_NEW, false);
            isShowShareVideo                   = sp.getBoolean(IS_SHOW_SHARE_VIDEO, false);
            lastCheckUpgradeTime               = sp.getLong(LAST_CHECK_UPGRADE_TIME, 0);
        }
    }

    /**
     * Null or empty strings are ignored, so this method cannot clear the stored location.
     * getLocationStr returns null until a location is saved.
     */
    public void setLocationStr(String locStr){
        if(editor != null && !TextUtils.isEmpty(locStr)){
            editor = sp.edit();
            editor.putString(LOCATION_STR, locStr);
            editor.commit();
        }
    }

    public String getLocationStr(){
        return sp.getString(LOCATION_STR, null);
    }

    public void setNetIP(String ip){
        // Replaces the shared editor with a fresh one from sp and commits at once.
        if(editor != null){
            editor = sp.edit();
            editor.putString(NET_IP, ip);
            editor.commit();
        }
    }

    /**
     * Looks for a value in order: the cached field, then SharedVideoUtils, then the stored NET_IP.
     * It returns an empty string when none of them has one. Once a non-empty address is cached, it
     * is returned without asking again for the rest of the process.
     */
    public String getNetIP(){
        if(TextUtils.isEmpty(netIP)){
            netIP = SharedVideoUtils.getInstance().getNetIp();
            if(TextUtils.isEmpty(netIP)) {
                netIP = sp.getString(NET_IP, "");
            }
        }
        return netIP;
    }

    public void setIsAnnouncementConfirmed(boolean isConfirmed){
        if(editor != null){
            editor = sp.edit();
            editor.putBoolean(IS_ANNOUNCEMENT_CONFIRMED, isConfirmed);
            editor.commit();
        }
    }

    /**
     * Read from storage on each call rather than cached; false until a value is stored.
     */
    public boolean getIsAnnouncementConfirmed(){
        return sp.getBoolean(IS_ANNOUNCEMENT_CONFIRMED, false);
    }

    public void setAgreeShareVideoRecords(boolean isAgreed){
        if(editor != null){
            editor = sp.edit();
            editor.putBoolean(AGRRE_SHARE_VIDEO_RECORDS, isAgreed);
            editor.commit();
        }
    }

    /**
     * Read from storage on each call; false when never set.
     */
    public boolean getAgreeShareVideoRecords(){
        return sp.getBoolean(AGRRE_SHARE_VIDEO_RECORDS, false);
    }

    /**
     * Creates the single instance from the application object on first use, which runs the full
     * preference load. Later calls return the same object.
     */
    public static AppSettings getInstance(){
        if(settings == null){
            settings = new AppSettings(QihuVideoApplication.getInstance());
        }
        return settings;
    }

    public boolean getIsOPenService(){
        return isOpenService;
    }

    public boolean getIsUse2G3GNetwork(){
        return isUse2G3GNetwork;
    }

    /**
     * Like most setters here, updates the field first and then commits synchronously, so the value
     * is on disk when the call returns. The field changes even when editor is null.
     */
    public void setIsOPenService(boolean isOpenService){
        this.isOpenService = isOpenService;
        if(editor != null){
            editor.putBoolean(IS_OPEN_PUSH_SERVICE, isOpenService);
            editor.commit();
        }
    }

    public void setIsUse2G3GNetwork(boolean checked){
        isUse2G3GNetwork = checked;
        if(editor != null){
            editor.putBoolean(IS_USE_2G_3G_NETWORK, isUse2G3GNetwork);
            editor.commit();
        }
    }

    public boolean getMagicPockerIsShow(){
        return magicPockerIsShow;
    }

    public void setMagicPockerIsShow(boolean checked){
        magicPockerIsShow = checked;
        if(editor != null){
            editor.putBoolean(MAGIC_POCKET_ISSHOW, checked);
            editor.commit();
        }
    }

    /**
     * Static so it can be read without the instance, but its value is loaded by the constructor.
     * getInstance must have run first for it to reflect storage.
     */
    public static boolean isFirstStartOneday(){
        return isFirstStartOneday;
    }

    public static void setFirstStartOneday(boolean flag){
        isFirstStartOneday = flag;
        if(editor != null){
            editor.putBoolean("isFirstStartOneday", flag);
            editor.commit();
        }
    }

    public static long getCreateTime(){
        return createTime;
    }

    public static int getPlayNumber(){
        return playNumber;
    }

    public static void setPlayNumber(int number){
        playNumber = number;
        if(editor != null){
            editor.putInt("playNumber", number);
            editor.commit();
        }
    }

    /**
     * Starts a new counting period at time. Play count, play time and error count go to 0 in
     * memory and in storage with one commit, and createTime becomes time. Example: after
     * clearLog(t), getCreateTime() returns t and getPlayNumber() returns 0.
     */
    public static void clearLog(long time){
        playNumber = 0;
        playErrorTimeEveryday = 0;
        playTimeEveryday = 0;
        createTime = time;
        if(editor != null){
            editor.putInt("playNumber", 0);
            editor.putLong("createTime", time);
            editor.putLong(PLAYTIMEEVERDAY, playTimeEveryday);
            editor.putInt(PLAYERRORTIMEEVERYDAY, playErrorTimeEveryday);
            editor.commit();
        }
    }

    /**
     * Classifies this launch by comparing the stored lastVersion with versionName, and returns a
     * map with keys d, ins, ver, ch and type. It reads sp before any null check, so getInstance
     * must already have run.
     */
    public static HashMap<String,String> getUpgradeLog(int callThisAppType){
        HashMap<String,String> upgradeLog = new HashMap<String,String>();
        lastVersion = sp.getString("lastVersion", "");
        // Nothing is stored on a first run, so ins is 1. This branch and the next save the current
        // version, so a second call with the same version gives ins 0. Example: stored "A" and
        // current "B" give ins 2, and "B" is saved.
        if("".equals(lastVersion)){
            ins = 1;
            // When no instance exists yet, getInstance runs the constructor, which assigns editor.
            if(editor == null){
                getInstance();
            }
            editor.putString("lastVersion", versionName);
            editor.commit();
        }else if(!versionName.equals(lastVersion)){
            ins = 2;
            if(editor == null){
                getInstance();
            }
            editor.putString("lastVersion", versionName);
            editor.commit();
        }else{
            ins = 0;
        }
        // The device id is sent as its MD5 hash; a null id is put in the map as null.
        upgradeLog.put("d", id == null ? id : Utils.MD5Encode(id));
        upgradeLog.put("ins", String.valueOf(ins));
        upgradeLog.put("ver", versionName);
        upgradeLog.put("ch", QihuVideoApplication.getAppChannel());
        upgradeLog.put("type", String.valueOf(callThisAppType));
        return upgradeLog;
    }

    public boolean getBootPagerShow(){
        return bootPagershow;
    }

    /**
     * Private setters like this one are reached only through setBoolean with their flag.
     */
    private void setBootPagerShow(boolean checked){
        bootPagershow = checked;
        if(editor != null){
            editor.putBoolean(BOOT_PAGE_SHOW, checked);
            editor.commit();
        }
    }

    public boolean isNettips() {
        return nettips;
    }

    public boolean getStartMagicPocker(){
        return startMagicPocker;
    }

    private void setStartMagicPocker(boolean checked){
    }

    private void setNettips(boolean nettips) {
        this.nettips = nettips;
        if(editor != null){
            editor.putBoolean(NET_TIPS_KEY, this.nettips);
            editor.commit();
        }
    }

    public boolean isOptimode() {
        return optimode;
    }

    private void setOptimode(boolean optimode) {
        this.optimode = optimode;
        if(editor != null){
            editor.putBoolean(OPTIMIZATION_MODE, this.optimode);
            editor.commit();
        }
    }

    private void setStartAppFirst(boolean checked){
        start_app_first = checked;
        if(editor != null){
            editor.putBoolean(START_APP_FIRST, checked);
            editor.commit();
        }
    }

    /**
     * The constructor also calls this to seed the first push time.
     */
    public void setLastPushTime(long time) {
        lastPushTime = time;
        if(editor != null){
            editor.putLong(LAST_PUSHTIME_KEY, lastPushTime);
            editor.commit();
        }
    }

    public boolean getStartAppFirst(){
        return start_app_first;
    }

    public long getLastPushTime() {
        return lastPushTime;
    }

    public boolean getMySubscriptionFirstClickAdd() {
        return mySubscriptionFirstClickAdd;
    }

    public void setMySubscriptionFirstClickAdd(boolean checked) {
        this.mySubscriptionFirstClickAdd = checked;
        if(editor != null){
            editor.putBoolean(MySubscriptionFirstClickAdd, checked);
            editor.commit();
        }
    }

    /**
     * Null is ignored and leaves the stored value unchanged. Any other string, including an empty
     * one, replaces it.
     */
    public void setUnUpgradeVersion(String version){
        if(version != null){
            unUpgradeVersion = version;
            if(editor != null){
                editor.putString(UNUPGRADE_VERSION, unUpgradeVersion);
                editor.commit();
            }
        }
    }

    public String getUnUpgradeVersion(){
        return this.unUpgradeVersion;
    }

    /**
     * Zero is ignored, which matches the read default of 0. Once a version is set, it cannot be
     * reset to 0 through this method.
     */
    public void setNotUpgradeVersion(int version){
        if(version != 0){
            notUpgradeVersion = version;
            if(editor != null){
                editor.putInt(NOT_UPGRADE_VERSION, version);
                editor.commit();
            }
        }
    }

    public void setNotUpgradeTime(long aTime){
        notUpgradeTime = aTime;
        if(editor != null){
            editor.putLong(NOT_UPGRADE_TIME, aTime);
            editor.commit();
        }
    }

    public int getNotUpgradeVersion(){
        return notUpgradeVersion;
    }

    public long getNotUpgradeTime(){
        return notUpgradeTime;
    }

    public boolean getShowUpgrade(){
        return isShowUpgrade;
    }

    public void setShowUpgrade(boolean showUpgrade){
        this.isShowUpgrade = showUpgrade;
        if(editor != null){
            editor.putBoolean(IS_SHOW_UPGRADE, showUpgrade);
            editor.commit();
        }

    }

    public void setMagicPocketOverTime(long time){
        if(editor != null){
            editor.putLong(MAGIC_POCKET_OVER_TIME, time);
            editor.commit();
        }
    }

    public long getMagicPocketOverTime(){
        return magicPocketOverTime;
    }

    /**
     * Adds newTime to the stored daily total rather than replacing it. The total is re-read from
     * the file, increased, and written to both the field and storage. Example: a stored 120 and
     * newTime 30 give 150.
     */
    public void setPlayTimeEveryday(long newTime){
        // Calling getInstance first makes sure the constructor has run and set editor, so the
        // write below is not skipped.
        AppSettings settings = AppSettings.getInstance();
        long time = settings.getPlayTimeEveryday();
        if(editor != null){
            // A fresh lookup of the same file. The stored total wins over the cached one, which is
            // used only if this lookup returns null.
            SharedPreferences sp = QihuVideoApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
            if(null != sp){
                editor = sp.edit();
                time = sp.getLong(PLAYTIMEEVERDAY, 0);
            }
            time += newTime;
            playTimeEveryday = time;
            editor.putLong(PLAYTIMEEVERDAY, time);
            editor.commit();
        }
    }

    public long getPlayTimeEveryday(){
        return playTimeEveryday;
    }

    /**
     * Same pattern as setPlayTimeEveryday with a step of 1: a stored count of 2 becomes 3 in both
     * the field and the file.
     */
    public void addPlayTimeErrorEveryday(){
        AppSettings settings = AppSettings.getInstance();
        int time = settings.getPlayTimeErrorEveryday();
        if(editor != null){
            SharedPreferences sp = QihuVideoApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
            if(null != sp){
                editor = sp.edit();
                time = sp.getInt(PLAYERRORTIMEEVERYDAY, 0);
            }
            time += 1;
            playErrorTimeEveryday = time;
            editor.putInt(PLAYERRORTIMEEVERYDAY, time);
            editor.commit();
        }
    }

    public int getPlayTimeErrorEveryday(){
        return playErrorTimeEveryday;
    }


    private int mDefaultSDCard;

    public int getDownloadedVideoPath() {
        return mDefaultSDCard;
    }

    /**
     * The field changes even when editor is null. Otherwise a new editor from a fresh lookup of
     * the file writes the value.
     */
    public void setDownloadedVideoPath(int sdCardType) {
        mDefaultSDCard = sdCardType;
        if(editor != null){
            SharedPreferences sp = QihuVideoApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
            if(null != sp){
                editor = sp.edit();
            }
            editor.putInt(DONWLOADED_VIDEO_PATH, sdCardType);
            editor.commit();
        }
    }

    /**
     * Routes a boolean to the setter chosen by flag. Flags without a case, such as
     * IS_START_PUSH_SERVICE (5), change nothing.
     */
    public void setBoolean(boolean checked,int flag){
        switch(flag){
            case NET_TIPS_FLAG:
                setNettips(checked);
                break;
            case OPTIMIZATION_MODE_FLAG:
                setOptimode(checked);
                break;
            case START_APP_FIRST_FLAG:
                setStartAppFirst(checked);
                break;
            case BOOT_PAGE_SHOW_FLAG:
                setBootPagerShow(checked);
                break;
            case START_MAGIC_POCKER_FLAG:
                setStartMagicPocker(checked);
                break;
            case FLAG_USE_2G_3G_NETWORK:
                setIsUse2G3GNetwork(checked);
                break;
        }
    }

    public boolean isHomePageLeftDot() {
        return isExistHomePageLeftDot;
    }

    public void setHomePageLeftDot(boolean homePageLeftDot) {
        isExistHomePageLeftDot = homePageLeftDot;
        if(editor != null){
            editor.putBoolean(HOME_PAGE_LEFT_DOT, homePageLeftDot);
            editor.commit();
        }
    }
    
    public boolean isLeftPageMagicNew(){
        return isExistLeftPageMagicNew;
    }
    
    public void setLeftPageMagicNew(boolean leftPageMagicNew){
        isExistLeftPageMagicNew = leftPageMagicNew;
        if(editor != null){
            editor.putBoolean(LEFT_PAGE_MAGIC_NEW, leftPageMagicNew);
            editor.commit();
        }
    }

    /**
     * Gives callers the shared preferences object for keys that have no accessor here. It is null
     * before getInstance has run.
     */
    public SharedPreferences getSp() {
        return sp;
    }


    public void setShowShareVideo(boolean isShow){
        this.isShowShareVideo = isShow;
        if(editor != null){
            editor.putBoolean(IS_SHOW_SHARE_VIDEO, isShow);
            editor.commit();
        }
    }

    public boolean isShowShareVideo(){
        return isShowShareVideo;
    }

    public long getLastCheckUpgradeTime() {
        return lastCheckUpgradeTime;
    }

    /**
     * Records at most one check per day, as judged by DateUtil.isSameDay. A time on the same day
     * as the stored one is dropped, so the stored value stays the first check of that day.
     * Example: stored 09:00 and new 18:00 on the same day leave it unchanged, while a time on the
     * next day replaces it.
     */
    public void setLastCheckUpgradeTime(long lastCheckUpgradeTime) {
        if(DateUtil.isSameDay(this.lastCheckUpgradeTime, lastCheckUpgradeTime)){

        }else{
            this.lastCheckUpgradeTime = lastCheckUpgradeTime;

            if(editor != null){
                editor.putLong(LAST_CHECK_UPGRADE_TIME, this.lastCheckUpgradeTime);
                editor.commit();
            }
        }

    }
}
