/*
 * Reads one programme's stream address, page URL and publish date into public fields, and its
 * title, description and cover into final fields that are read through getters. Absent keys give
 * "".
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/** One programme of a variety show. */
public class EpisodeZyInfo {
	public String xstm;
	public String url;
	public String pubdate;
	private final String title;
	private final String description;
	private final String imageUrl;

	public EpisodeZyInfo(JSONObject json) {
		xstm = json.optString("xstm");
		url = json.optString("url");
		pubdate = json.optString("pubdate");
		title = json.optString("title");
		description = json.optString("description");
		// The JSON key is "cover", stored as imageUrl for getImageUrl.
		imageUrl = json.optString("cover");
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
