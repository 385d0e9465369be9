/*
 * Reads a short clip's page URL, stream address, duration and play count as strings.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/**
 * A short clip on the home page, played from its stream address.
 */
public class HomeItemVideoShort extends HomeItemVideo {
	public String url;
	public String xstm;
	public String duration;
	public String playCount;

	public HomeItemVideoShort(JSONObject json) {
		super(json);
		url = json.optString("url");
		xstm = json.optString("xstm");
		duration = json.optString("duration");
		// The play count falls back to "0" rather than "", so an absent count still reads as a
		// number.
		playCount = json.optString("playCount", "0");
	}
}
