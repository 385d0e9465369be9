/*
 * Fetches a range of episodes through the "episode" API method with the call name episode.multi.
 * The arguments are id, cat, from, count and site, in that order, and fewer than five deliver
 * null.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.EpisodeSerial;
import com.qihoo.videomini.utils.LogUtils;

import org.json.JSONObject;

/**
 * 集信息
 */
public class EpisodeMultiRequest extends BaseHttpRequest {

    public EpisodeMultiRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips, "episode");
    }

    @Override
    protected EpisodeSerial doInBackground(Object... params) {
        EpisodeSerial mEpisodeSerial = null;
        String id = null;
        String cat = null;
        Integer from = 0;
        Integer cnt = 0;
        String site = null;
        if (params.length >= 5) {
            id = (String) params[0];
            cat = (String) params[1];
            from = (Integer) params[2];
            cnt = (Integer) params[3];
            site = (String) params[4];

            appendGetParameter("id", id);
            appendGetParameter("cat", cat);
            // The offset and count go as decimal text, so from 0 and count 20 send
            // from=0&count=20.
            appendGetParameter("from", Integer.toString(from));
            appendGetParameter("count", Integer.toString(cnt));
            appendGetParameter("site", site);
            appendGetParameter("method", "episode.multi");

            JSONObject resultJsonObject = requestGetDataJsonObject();

            LogUtils.e("RequestResult", "result = " + resultJsonObject);

            // Always 0 here, because a failed request produces no EpisodeSerial at all.
            int errno = 0;
            // No answer is delivered as null, which the page shows as a failed load.
            if (resultJsonObject != null) {
                mEpisodeSerial = new EpisodeSerial(resultJsonObject, errno);
            }
            // A cancelled task delivers null even when data arrived.
            if (isCancelled()) {
                mEpisodeSerial = null;
            }
        }
        return mEpisodeSerial;
    }
}
