/*
 * Background task that loads the tabs of one channel, passing the Integer channel id in params[0]
 * to Requests.channelTabRequest. A missing argument or cancellation delivers null.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.ChannelTabs;

/**
 * @Description:频道页列表
 */
public class ChannelTabRequest extends AsyncRequest {

	public ChannelTabRequest(Activity activity, String tipsTitle, String tips) {
		super(activity, tipsTitle, tips);
	}

	@Override
	protected ChannelTabs doInBackground(Object... params) {
	    ChannelTabs mChannelTabs = null;
		if(params.length >= 1) {
		    Integer cid = (Integer) params[0];
		    mChannelTabs = Requests.channelTabRequest(cid);
            if(isCancelled()) {
                mChannelTabs = null;
            }
		}
        return mChannelTabs;
	}
    
}
