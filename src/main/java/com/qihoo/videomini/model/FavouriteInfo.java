/*
 * Reads one similar video's id, category, title, cover, score, year and update info. StringUtils
 * turns its area, categories and actors into string arrays.
 */
package com.qihoo.videomini.model;

import com.qihoo.videomini.utils.StringUtils;

import org.json.JSONObject;

/** A video that users of a detail page's video also liked. */
public class FavouriteInfo {
	public String id;
	public byte cat;
	public String title;
	public String cover;
	public String score;
	public String[] area;
	public String[] moviecategory;
	public String[] actor;
	public String year;
	public String upinfo;

	public FavouriteInfo(JSONObject json) {
		id = json.optString("id");
		// Narrowed to a byte like the other cat fields, so values above 127 wrap.
		cat = (byte) json.optInt("cat");
		title = json.optString("title");
		cover = json.optString("cover");
		score = json.optString("score");
		area = StringUtils.returnArrayByJSONArray(json, "area");
		// The JSON key is "moviecat", stored under moviecategory.
		moviecategory = StringUtils.returnArrayByJSONArray(json, "moviecat");
		actor = StringUtils.returnArrayByJSONArray(json, "actor");
		year = json.optString("year");
		// Kept as a string here, while DetailInfo and HomeItemVideoNormal read upinfo as an int.
		upinfo = json.optString("upinfo");
	}
}
