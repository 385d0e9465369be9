/*
 * Loads one page of a ranking list for a category through Requests.rankRequest and returns a
 * VideoInfos or null.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.VideoInfos;

public class RankRequest extends AsyncRequest {

    public RankRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips);

    }

    @Override
    protected VideoInfos doInBackground(Object... params) {
        VideoInfos videos = null;
        // params[0] must be the Integer category id and params[1] the Integer page; with fewer
        // than two params the result is null.
        if (params.length >= 2) {
            Integer catid = (Integer) params[0];
            Integer page = (Integer) params[1];
            videos = Requests.rankRequest(catid, page);
            // A result that arrives after cancellation is dropped as null.
            if (this.isCancelled()) {
                videos = null;
            }
        }
        return videos;
    }

}
