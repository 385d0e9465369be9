/*
 * Background task that fetches channel content through Requests.channelDatasRequest using four
 * Integer arguments: cid, izhuanti, irelative and ileft. A JSONException or cancellation yields
 * null for the listener.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.TvItemsInfo;

import org.json.JSONException;

/**
 * @Description:频道页右侧数据请求
 */
public class ChannelDataRequest extends AsyncRequest {

	public ChannelDataRequest(Activity activity, String tipsTitle, String tips) {
		super(activity, tipsTitle, tips);
	}

	@Override
	protected TvItemsInfo doInBackground(Object... params) {
		TvItemsInfo mChannelDatas = null;
		// All four positions are read, so callers must pass four Integers.
		if(params.length > 0) {
		    Integer cid = (Integer) params[0];
		    Integer izhuanti = (Integer) params[1];
		    Integer irelative = (Integer) params[2];
		    Integer ileft = (Integer) params[3];
		    try {
                mChannelDatas = Requests.channelDatasRequest(cid, izhuanti, irelative, ileft);
            } catch (JSONException e) {
            }
		    if(isCancelled()) {
		        mChannelDatas = null;
		    }
		}
		return mChannelDatas;
	}
}
