/*
 * Turns one page of a channel listing into fields and keeps the error code it is handed. With null
 * data, total and totalPage stay 0 and videoInfos stays null, so check it before use.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a channel's videos, with the channel's total and its number of pages.
 */
public class TvItemsInfo {
	/** 0 for an answer, else the request's error: 1 no connection, 2 no usable data. */
	public int errCode;
	public int total;
	public int totalPage;
	public TvItemInfo[] videoInfos;

	public TvItemsInfo(JSONObject data, int errCode) {
		this.errCode = errCode;
		if (data != null) {
			total = data.optInt("total");
			totalPage = data.optInt("totalPage");
			JSONArray videos = data.optJSONArray("videos");
			// A missing videos array gives an empty array.
			videoInfos = new TvItemInfo[videos == null ? 0 : videos.length()];
			for (int i = 0; i < videoInfos.length; i++) {
				videoInfos[i] = new TvItemInfo(videos.optJSONObject(i));
			}
		}
	}
}
