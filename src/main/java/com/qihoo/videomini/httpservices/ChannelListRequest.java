/*
 * Background task that loads the channel list through Requests.channelListRequest with no
 * parameters, and delivers null if the task was cancelled meanwhile.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.ChannelList;

/**
 * @Description:频道数据，包括banner数据
 */
public class ChannelListRequest extends AsyncRequest {

	public ChannelListRequest(Activity activity, String tipsTitle, String tips) {
		super(activity, tipsTitle, tips);
	}

	@Override
	protected ChannelList doInBackground(Object... params) {
		ChannelList mChannelList = Requests.channelListRequest();
		if(isCancelled()) {
		    mChannelList = null;
		}
        return mChannelList;
	}
    
}
