/*
 * Turns one page of an album's "videos" array into DetailInfo objects and keeps the request's
 * error code.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of an album's videos. */
public class TopicList {
	/** 0 for an answer, else the request's error: 1 no connection, 2 no usable data. */
	public int errCode;
	public DetailInfo[] detailInfos;

	public TopicList(JSONObject data, int errCode) {
		this.errCode = errCode;
		JSONArray array = data == null ? null : data.optJSONArray("videos");
		// Missing data gives an empty array, never null.
		detailInfos = new DetailInfo[array == null ? 0 : array.length()];
		for (int i = 0; i < detailInfos.length; i++) {
			// Each entry is built with errno 0, so its errCode is 0, unless the entry is not a
			// JSON object; then it is -1 and no fields are set.
			detailInfos[i] = new DetailInfo(array.optJSONObject(i), 0);
		}
	}
}
