/*
 * Copies one banner's fields from JSON. Missing keys give "" or 0, except realtitle, which stays
 * null so a missing value can be told apart from an empty one.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/**
 * One banner picture: it opens a video's detail page (type 1) or a page by URL (type 2).
 */
public class BannerInfo {
	public String title;
	public String realtitle;
	public String imageUrl;
	public String url;
	public int type;
	public byte cat;
	public String videoId;

	public BannerInfo(JSONObject json) {
		title = json.optString("title");
		realtitle = json.optString("realtitle", null);
		imageUrl = json.optString("imageUrl");
		url = json.optString("url");
		type = json.optInt("type");
		// cat is narrowed to a byte, so a value above 127 wraps; 200, for example, becomes -56.
		cat = (byte) json.optInt("cat");
		videoId = json.optString("videoId");
	}
}
