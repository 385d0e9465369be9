/*
 * Reads one page of rank-list videos and turns each element into a VideoInfo.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of a rank list. */
public class VideoInfos {
	/** 0 for an answer, else the request's error: 1 no connection, 2 no usable data. */
	public int errCode;
	public VideoInfo[] videoInfos;

	public VideoInfos(JSONObject data, int errCode) {
		this.errCode = errCode;
		JSONArray array = data == null ? null : data.optJSONArray("videos");
		// Unlike TvItemsInfo, null data or a missing array still gives an empty array, never null.
		videoInfos = new VideoInfo[array == null ? 0 : array.length()];
		for (int i = 0; i < videoInfos.length; i++) {
			videoInfos[i] = new VideoInfo(array.optJSONObject(i));
		}
	}
}
