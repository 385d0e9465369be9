/*
 * Reads one album's topic id, title and cover from JSON. Absent keys give 0 or "".
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/** An album: a topic that groups videos. */
public class AlbumListItem {
	public int topicid;
	public String title;
	public String cover;

	public AlbumListItem(JSONObject json) {
		topicid = json.optInt("topicid");
		title = json.optString("title");
		cover = json.optString("cover");
	}
}
