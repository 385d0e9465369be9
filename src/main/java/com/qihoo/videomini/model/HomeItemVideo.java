/*
 * Base class for home-page videos. It reads the title and cover that every kind has, and
 * subclasses read their own keys after calling it.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/**
 * A video on the home page.
 */
public abstract class HomeItemVideo {
	public String title;
	public String cover;

	protected HomeItemVideo(JSONObject json) {
		title = json.optString("title");
		cover = json.optString("cover");
	}
}
