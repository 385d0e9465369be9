/*
 * Reads a long-form home item. The numeric cat is kept, and is also mapped to a
 * VideoTab.ViewTabStatus through fromCat, so both forms of the category come from the same value.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/**
 * A film, series, variety show or anime on the home page.
 */
public class HomeItemVideoNormal extends HomeItemVideo {
	public String id;
	public int cat;
	public VideoTab.ViewTabStatus videoCatalog;
	public String word;
	public String score;
	public boolean isUpdateFinish;
	public int updateCount;
	public String updateName;

	public HomeItemVideoNormal(JSONObject json) {
		super(json);
		id = json.optString("id");
		cat = json.optInt("cat");
		videoCatalog = VideoTab.ViewTabStatus.fromCat(cat);
		word = json.optString("word");
		score = json.optString("score");
		// The JSON keys "finish" and "upinfo" fill isUpdateFinish and updateCount.
		isUpdateFinish = json.optBoolean("finish");
		updateCount = json.optInt("upinfo");
		updateName = json.optString("updateName");
	}
}
