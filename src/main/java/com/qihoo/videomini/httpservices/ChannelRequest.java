/*
 * Background task that passes a String-to-String query map from params[0] to
 * Requests.requestChannelInfo and returns the TvItemsInfo. No arguments, a JSONException or
 * cancellation each deliver null instead.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.TvItemsInfo;

import java.util.HashMap;

import org.json.JSONException;

/**
 * @Description:频道页列表
 */
public class ChannelRequest extends AsyncRequest {

	public ChannelRequest(Activity activity, String tipsTitle, String tips) {
		super(activity, tipsTitle, tips);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected TvItemsInfo doInBackground(Object... params) {
	    TvItemsInfo mTvItemsInfo = null;
		if(params.length >= 1) {
		    HashMap<String, String> q = (HashMap<String, String>) params[0];
            try {
                mTvItemsInfo = Requests.requestChannelInfo(q);
            } catch (JSONException e) {
            }
            if(isCancelled()) {
                mTvItemsInfo = null;
            }
		}
        return mTvItemsInfo;
	}
    
}
