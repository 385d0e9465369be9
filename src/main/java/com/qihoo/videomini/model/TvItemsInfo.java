package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a channel's videos, with the channel's total and its number of pages.
 */
public class TvItemsInfo {
	/** 0 when the answer came, -1 when it did not. */
	public int errCode;
	public int total;
	public int totalPage;
	public TvItemInfo[] videoInfos;

	public TvItemsInfo(JSONObject data) {
		errCode = data == null ? -1 : 0;
		if (data != null) {
			total = data.optInt("total");
			totalPage = data.optInt("totalPage");
			JSONArray videos = data.optJSONArray("videos");
			videoInfos = new TvItemInfo[videos == null ? 0 : videos.length()];
			for (int i = 0; i < videoInfos.length; i++) {
				videoInfos[i] = new TvItemInfo(videos.optJSONObject(i));
			}
		}
	}
}
