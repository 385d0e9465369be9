/*
 * One tab of a channel: its title, and the tab id that channelDatasRequest sends as tid.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

public class ChannelTab {
	public int tid;
	public String title;

	public ChannelTab(JSONObject json) {
		tid = json.optInt("tid");
		title = json.optString("title");
	}
}
