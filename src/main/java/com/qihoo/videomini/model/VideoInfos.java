package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of a rank list. */
public class VideoInfos {
	/** 0 when the answer came, -1 when it did not. */
	public int errCode;
	public VideoInfo[] videoInfos;

	public VideoInfos(JSONObject data) {
		errCode = data == null ? -1 : 0;
		JSONArray array = data == null ? null : data.optJSONArray("videos");
		videoInfos = new VideoInfo[array == null ? 0 : array.length()];
		for (int i = 0; i < videoInfos.length; i++) {
			videoInfos[i] = new VideoInfo(array.optJSONObject(i));
		}
	}
}
