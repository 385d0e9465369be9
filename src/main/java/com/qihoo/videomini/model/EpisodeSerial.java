/*
 * Turns a page of variety-show programmes into EpisodeZyInfo objects, but only when an answer is
 * present and errno is 0.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of a variety show's programmes; episodeList is null when no answer came. */
public class EpisodeSerial {
	public EpisodeZyInfo[] episodeList;

	public EpisodeSerial(JSONObject data, int errno) {
		// A non-zero errno discards even an answer that is present. A null episodeList therefore
		// means failure, while an empty array means a page with no programmes.
		JSONArray array = data == null || errno != 0 ? null : data.optJSONArray("episodes");
		if (array != null) {
			episodeList = new EpisodeZyInfo[array.length()];
			for (int i = 0; i < episodeList.length; i++) {
				episodeList[i] = new EpisodeZyInfo(array.optJSONObject(i));
			}
		}
	}
}
