/*
 * Holds a process-wide Context and a screen resolution level as static state, and sets up the
 * FinalBitmap image loader once a Context is supplied. setContext must be called to run init,
 * which turns the display size into a level from 1 to 4 and then configures the bitmap cache.
 * getContext and getInstance fall back to the ZhuShouListener's Context when none was set, but
 * that path never runs init.
 */
package com.qihoo.videomini.application;

import android.content.Context;
import android.util.DisplayMetrics;

import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.utils.AppFolderManager;
import com.qihoo.videomini.utils.ZhuShouUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalBitmapConfig;
import net.tsz.afinal.bitmap.core.BitmapCache;
import net.tsz.afinal.utils.Utils;

public class QihuVideoApplication {
	private static  Context mContext = null;
	/**
	 * Stays 4 until init finds a matching width or height, and is left unchanged when neither
	 * matches.
	 */
	private static int resolutionLevel = 4;
    public static  Context getInstance() {
        if (mContext == null) {
            ZhuShouListener listener = ZhuShouUtils.getInstance().getZhuShouListener();
            mContext = listener.getContext();
        }
        return mContext;
    }
    
    public static void setContext(Context c){
        mContext = c;
        init();
    }
    
    public static Context getContext(){      
        if(mContext == null){
            mContext = ZhuShouUtils.getInstance().getZhuShouListener().getContext();
        }
        return mContext;
    }
    private static void init() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int[] w = { 320, 480, 640, 720 };
        int[] h = { 480, 800, 960, 1280 };
        // Clamping means any screen narrower than 320 or shorter than 480 is treated as the
        // smallest size, which gives level 1.
        if (width < w[0])
            width = w[0];
        if (height < h[0])
            height = h[0];

        int level = -1;
        // Width is tried first: a 480-wide screen matches w[1], giving level 2, and the height
        // table is skipped.
        for (int i = 0; i < w.length; i++) {
            if (w[i] == width) {
                level = i;
                resolutionLevel = level + 1;
                break;
            }
        }
        // Height is the fallback: 600x960 misses every width but matches h[2], giving level 3,
        // while 1080x1920 matches neither and keeps the earlier value.
        if (level == -1) {
            for (int i = 0; i < h.length; i++) {
                if (h[i] == height) {
                    resolutionLevel = i + 1;
                    break;
                }
            }

        }
        initFinalBitmapConfig();
    }
    public static int getResolutionLevel() {
        return resolutionLevel;

    }

    public static String getAppChannel() {
        String channel = "";
        // Returns the package name, or an empty string when no Context can be obtained.
        if(getInstance() != null){
            channel = getInstance().getPackageName();
        }        
        return channel;
    }
    private static void initFinalBitmapConfig() {
        // 清空图片缓存目录
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.deleteAllFilesOfDir(Utils.getDiskCacheDir(getContext()));
            }
        }).start();

        BitmapCache.BitmapCacheConfig cacheConfig = new BitmapCache.BitmapCacheConfig(getContext());

        cacheConfig.setDiskCacheDir(AppFolderManager.getInstance().getImageCacheFolder());
        // 1024 * 1024 * 50 = 52,428,800 bytes.
        cacheConfig.setMaxDiskCacheSize(1024 * 1024 * 50);// 50MB

        FinalBitmap.getInstance().init(new FinalBitmapConfig.Builder(getContext()).cacheConfig(cacheConfig).build());
    }

}
