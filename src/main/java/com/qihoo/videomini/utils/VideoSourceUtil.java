/*
 * Returns one generic drawable for any site, ignoring the argument.
 */
package com.qihoo.videomini.utils;

import com.qihoo.videomini.R;

public class VideoSourceUtil {

    public static int getVideoSourceResouceId(String webSite) {
        return R.drawable.other;
    }

}
