/*
 * Fetches a slice of a topic's item list through Requests.topiclist, using the topic id, start
 * offset and count.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.TopicList;

public class TopicListRequest extends AsyncRequest {

    public TopicListRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips);

    }

    @Override
    protected TopicList doInBackground(Object... params) {
        TopicList topiclist = null;
        Integer topicid = 0;
        Integer start = 0;
        Integer count = 0;
        // All three params must be Integers in that order; with fewer than three the result is
        // null. Unlike the other requests, this one keeps its result after cancellation.
        if (params.length >= 3) {
            topicid = (Integer) params[0];
            start = (Integer) params[1];
            count = (Integer) params[2];
            topiclist = Requests.topiclist(topicid, start, count);
        }
        return topiclist;
    }
}
