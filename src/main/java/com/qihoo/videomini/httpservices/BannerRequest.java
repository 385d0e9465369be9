/*
 * Background task that loads banner data through Requests.getBannerInfo and delivers null instead
 * if the task was cancelled during the request.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.BannerInfos;

/**
 * @Description:频道页Banner
 */
public class BannerRequest extends AsyncRequest {

	public BannerRequest(Activity activity, String tipsTitle, String tips) {
		super(activity, tipsTitle, tips);
	}

	@Override
	protected BannerInfos doInBackground(Object... params) {
		BannerInfos mBannerInfos = Requests.getBannerInfo();
		if(isCancelled()) {
			mBannerInfos = null;
		}
		return mBannerInfos;
	}
}
