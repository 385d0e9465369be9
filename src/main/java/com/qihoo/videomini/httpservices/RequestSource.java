/*
 * Holds process-wide request tags: the channel, copied from ConstantUtil, and the launch source,
 * one of NORMAL, CUSTOME_ZHUSHOU or CUSTOME_BROWSER. Both live in static fields that any caller
 * can read or overwrite.
 */
package com.qihoo.videomini.httpservices;

import com.qihoo.videomini.utils.ConstantUtil;

public class RequestSource {
    /**
     * Not final, so it can be reassigned at runtime; StreamUrlRequest reads it as its default
     * channel.
     */
    public static String CHANNEL = ConstantUtil.CHANNEL;
    
    public static final int NORMAL = 0;
    public static final int CUSTOME_ZHUSHOU = 1; // 定制助手;
    public static final int CUSTOME_BROWSER = 2; // 定制浏览器;
    
    /**
     * 启动视频的来源，有些定制的软件，如助手，浏览器，需要在请求中附带定制标识
     */
    private static int launchFrom = NORMAL;
    
    /**
     * 定制标识，请求需要附带
     */
    public static final String KEY = "refm";
    
    /**
     * 获取启动的来源
     * 
     * @return 启动的来源
     */
    public static int getLaunchFrom() {
        return launchFrom;
    }
    
    /**
     * 设置启动的来源
     * 
     * @param from
     */
    public static void setLaunchFrom(int from) {
        // There is no range check, so any int is stored.
        launchFrom = from;
    }
}
