package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of an album's videos. */
public class TopicList {
	/** 0 when the answer came, -1 when it did not. */
	public int errCode;
	public DetailInfo[] detailInfos;

	public TopicList(JSONObject data) {
		errCode = data == null ? -1 : 0;
		JSONArray array = data == null ? null : data.optJSONArray("videos");
		detailInfos = new DetailInfo[array == null ? 0 : array.length()];
		for (int i = 0; i < detailInfos.length; i++) {
			detailInfos[i] = new DetailInfo(array.optJSONObject(i), 0);
		}
	}
}
