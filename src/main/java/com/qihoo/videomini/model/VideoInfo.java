/*
 * Copies one rank-list video out of its JSON object. The object must not be null, and a missing
 * string field reads as the empty string.
 */
package com.qihoo.videomini.model;

import com.qihoo.videomini.utils.StringUtils;

import org.json.JSONObject;

/** A video in a rank list. */
public class VideoInfo {
	public String videoId;
	public byte cat;
	public String title;
	public String imageUrl;
	public float score;
	public String[] area;
	public String[] moviecat;
	public String[] actor;
	public String year;
	public String epiname;
	public boolean finish;
	public int upinfo;
	public String word;

	public VideoInfo(JSONObject json) {
		videoId = json.optString("id");
		// Narrowed to a byte, so a number outside -128 to 127 wraps.
		cat = (byte) json.optInt("cat");
		title = json.optString("title");
		imageUrl = json.optString("cover");
		// -1 stands for no score when the field is missing or is not a number.
		score = (float) json.optDouble("score", -1);
		area = StringUtils.returnArrayByJSONArray(json, "area");
		moviecat = StringUtils.returnArrayByJSONArray(json, "moviecat");
		actor = StringUtils.returnArrayByJSONArray(json, "actor");
		year = json.optString("year");
		epiname = json.optString("epiname");
		finish = json.optBoolean("finish");
		upinfo = json.optInt("upinfo");
		word = json.optString("word");
	}
}
