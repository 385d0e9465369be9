/*
 * Builds a sub-tab's ids and videos from JSON. The isShort flag picks which HomeItemVideo subclass
 * parses every item.
 */
package com.qihoo.videomini.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sub-tab of a home section: its channel and tab ids and its videos.
 */
public class VideoSubTab {
	public String title;
	public int cid;
	public int tid;
	public ArrayList<HomeItemVideo> videos = new ArrayList<HomeItemVideo>();

	public VideoSubTab(JSONObject json, boolean isShort) {
		title = json.optString("title");
		cid = json.optInt("cid");
		tid = json.optInt("tid");
		JSONArray items = json.optJSONArray("videos");
		// The null test sits in the loop condition, so a missing array leaves the list empty.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			videos.add(isShort ? new HomeItemVideoShort(item) : new HomeItemVideoNormal(item));
		}
	}
}
