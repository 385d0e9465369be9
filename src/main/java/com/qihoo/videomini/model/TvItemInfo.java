/*
 * Keeps a channel-list video's JSON and reads most fields from it on each getter call. Only id and
 * cat are copied at construction. List fields go through StringUtils to become a single display
 * string. getRender decides between a short clip and a detail page.
 */
package com.qihoo.videomini.model;

import com.qihoo.videomini.utils.StringUtils;

import org.json.JSONObject;

/**
 * A video in a channel list. Render 2 is a short clip played from its stream address; any other
 * render is a film, series, variety show or anime with a detail page.
 */
public class TvItemInfo {
	public String id;
	public int cat;
	/**
	 * Kept so the getters can read it later. Each call reads again; getActors, for example,
	 * rebuilds its array every time.
	 */
	private final JSONObject json;

	public TvItemInfo(JSONObject json) {
		this.json = json;
		id = json.optString("id");
		cat = json.optInt("cat");
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getImageUrl() {
		return json.optString("cover");
	}

	public String getScore() {
		return json.optString("score");
	}

	public String getActors() {
		return StringUtils.StringArray2String(StringUtils.returnArrayByJSONArray(json, "actor"));
	}

	public String getArea() {
		return StringUtils.StringArray2String(StringUtils.returnArrayByJSONArray(json, "area"));
	}

	public String getMoviecat() {
		return StringUtils.StringArray2String(StringUtils.returnArrayByJSONArray(json, "moviecat"));
	}

	public String getYear() {
		return json.optString("year");
	}

	public String getDuration() {
		return json.optString("duration");
	}

	public String getEpiname() {
		return json.optString("epiname");
	}

	public int getFinish() {
		// The boolean "finish" comes back as 1 or 0.
		return json.optBoolean("finish") ? 1 : 0;
	}

	public int getTotal() {
		// -1 when absent, so an unknown total is told apart from 0.
		return json.optInt("total", -1);
	}

	public int getUpinfo() {
		return json.optInt("upinfo");
	}

	public int getPlayCount() {
		return json.optInt("playCount");
	}

	public int getRender() {
		// Defaults to 1, so an item with no render is treated as a detail-page video, not a short
		// clip.
		return json.optInt("render", 1);
	}

	public String getXstmUrl() {
		return json.optString("xstm");
	}

	public String getRefUrl() {
		return json.optString("url");
	}
}
