/*
 * Reads one channel's id, filter flag, title, description, image and video count from JSON. Absent
 * keys give 0 or "".
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/**
 * A channel: its category id, whether it has a filter panel, and how many videos it holds.
 */
public class ChannelListItem {
	public int cid;
	/**
	 * Read as an int, so any non-zero value counts as having a filter panel.
	 */
	public int filter;
	public String title;
	public String desc;
	public String imageUrl;
	public int total;

	public ChannelListItem(JSONObject json) {
		cid = json.optInt("cid");
		filter = json.optInt("filter");
		title = json.optString("title");
		desc = json.optString("desc");
		imageUrl = json.optString("imageUrl");
		total = json.optInt("total");
	}
}
