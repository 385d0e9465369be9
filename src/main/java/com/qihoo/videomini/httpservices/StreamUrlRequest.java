/*
 * Resolves a stream for a video by calling Requests.requestXstm with positional arguments and
 * filling in defaults for the optional ones. The player SDK value it sent stays in a field that
 * can be read through getPlayerSDK after the request. It also carries an arbitrary caller object
 * through setObject and getObject, which this class never reads itself.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.videomini.model.XstmInfo;
import com.qihoo.videomini.utils.LogUtils;

public class StreamUrlRequest extends AsyncRequest {
    /*
     * 附带的对象,默认为空
     */
    private Object obj = null;

    /**
     * Set inside doInBackground; it stays 0 until then, and also when no valid value is given.
     */
    private int playerSDK = 0;

    public StreamUrlRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips);

    }

    public int getPlayerSDK() {
        return playerSDK;
    }

    public void setObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return obj;
    }

    @Override
    protected Object doInBackground(Object... params) {
        XstmInfo result = null;
        String url = null;
        String vid = null;
        String channel = RequestSource.CHANNEL;
        String zsParams = null;
        String act = null;
        // The params are url, vid, then optional act, player SDK Integer, channel and assistant
        // params. With fewer than two, url stays null and the result is null.
        if (params.length >= 2) {
            url = (String) params[0];
            vid = (String) params[1];
            // A null or empty vid becomes "normal". When there is no third param, act becomes
            // "play".
            if (TextUtils.isEmpty(vid)) {
                vid = "normal";
            }
            if (params.length >= 3) {
                act = (String) params[2];
            } else {
                act = "play";
            }
            
            try {
                if (params.length >= 4) {
                    // A null fourth param gives 0. A value that is not an Integer fails the cast,
                    // and the catch also sets 0.
                    playerSDK = (Integer) params[3] == null ? 0 : (Integer) params[3];
                } else {
                    playerSDK = 0;
                }

            } catch (Exception e) {
                playerSDK = 0;
            }
            
            // Without a fifth param the channel stays RequestSource.CHANNEL.
            if (params.length >= 5) {
                channel = (String) params[4];
            }
            if (params.length >= 6) {
                zsParams = (String) params[5];
            }
        }
        if (url != null) {
            LogUtils.i("jy", "StreamUrlRequest " + url);
            LogUtils.i("jy", "StreamUrlRequest " + vid + " act = " + act);
            // 助手传递参数
            LogUtils.d("meng", "StreamUrlRequest " + channel + " zsParams = " + zsParams);
            result = Requests.requestXstm(url, vid, act, playerSDK, channel, zsParams);
            // A result that arrives after cancellation is discarded.
            if (this.isCancelled()) {
                result = null;
            }
        }
        return result;
    }
}
