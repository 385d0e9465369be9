/*
 * Background task that fetches one page of albums through Requests.albumList, with params[0] as
 * the start offset and params[1] as the count, both Integer.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.AlbumList;

/**
 * @Description:专辑列表
 */
public class AlbumListRequest extends AsyncRequest {

	public AlbumListRequest(Activity activity, String tipsTitle, String tips) {
		super(activity, tipsTitle, tips);
	}

	@Override
	protected AlbumList doInBackground(Object... params) {
		Integer from = 0;
		Integer count = 0;
		AlbumList mAlbumList = null;
		// With fewer than two arguments no request is made, and null reaches the listener.
		if(params.length >= 2){
		    from = (Integer) params[0];
		    count = (Integer) params[1];
		    mAlbumList = Requests.albumList(from, count);
		}
		return mAlbumList;
	}

}
