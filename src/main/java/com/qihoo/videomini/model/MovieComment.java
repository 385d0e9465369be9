/*
 * Reads one review. date stays null when absent, and star is -1 when absent, so a missing rating
 * can be told apart from a zero rating.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/** A review of a film. */
public class MovieComment {
	public String title;
	public String summary;
	public String date;
	public float star;
	public int votes;

	public MovieComment(JSONObject json) {
		title = json.optString("title");
		summary = json.optString("summary");
		date = json.optString("date", null);
		star = (float) json.optDouble("star", -1);
		votes = json.optInt("votes");
	}
}
