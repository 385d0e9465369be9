/*
 * Parses a home-page section and maps its type number to a ViewTabStatus. It then builds each
 * sub-tab and tells the sub-tabs to parse short items only when the section itself is short.
 */
package com.qihoo.videomini.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One section of the home page: a title, a kind, and its sub-tabs of videos.
 */
public class VideoTab {
	/** The kind of video a section or an item holds; from the category number 1 to 4, else short. */
	public enum ViewTabStatus {
		VIDEO_MOVIE, VIDEO_TV, VIDEO_SHOW, VIDEO_CARTOON, VIDEO_SHORT;

		public static ViewTabStatus fromCat(int cat) {
			// Relies on the order of the constants. Cat 2 gives values()[1], which is VIDEO_TV,
			// while 0, 5 or a missing type gives VIDEO_SHORT, so reordering the constants changes
			// every mapping.
			return cat >= 1 && cat <= 4 ? values()[cat - 1] : VIDEO_SHORT;
		}
	}

	public String title;
	public ViewTabStatus type;
	public ArrayList<VideoSubTab> subTabs = new ArrayList<VideoSubTab>();
	/** The sub-tab the user has chosen. */
	public int checkSubTabPos = 0;

	public VideoTab(JSONObject json) {
		title = json.optString("title");
		type = ViewTabStatus.fromCat(json.optInt("type"));
		JSONArray tabs = json.optJSONArray("subTabs");
		for (int i = 0; tabs != null && i < tabs.length(); i++) {
			subTabs.add(new VideoSubTab(tabs.optJSONObject(i), type == ViewTabStatus.VIDEO_SHORT));
		}
	}
}
