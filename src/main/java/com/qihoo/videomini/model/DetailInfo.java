/*
 * Parses a video's detail answer into public fields, with a nested WebsiteInfos that tracks which
 * site the video plays from. A null answer sets errCode to -1 and leaves every other field at its
 * default. Sites, comments and similar videos become objects only when their arrays are present,
 * so websiteInfos, doubanComment and favorites can be null. isFavorite, playIndex and
 * playTimeStamp are never filled from JSON here, so callers set them.
 */
package com.qihoo.videomini.model;

import com.qihoo.videomini.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video's detail page: what it is, the sites that have it, and the reviews and similar videos
 * shown with it. errCode is not 0 when no answer came.
 */
public class DetailInfo {
	public int errCode;
	public String id;
	public String title;
	public byte catalog;
	public String coverUrl;
	public String score;
	public String year;
	public String word;
	public String[] area;
	public String[] actor;
	public String[] director;
	public String[] type;
	public String[] qvodPlaylink;
	public boolean finish;
	public int total;
	public int upinfo;
	public WebsiteInfos websiteInfos;
	public MovieComment[] doubanComment;
	public FavouriteInfo[] favorites;
	public boolean isFavorite = false;
	public int playIndex;
	public long playTimeStamp;

	/** The sites that have the video, and the one chosen to play from. */
	public static class WebsiteInfos {
		private final List<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();
		/**
		 * An index into websites. getSelectedWebsiteInfo guards it against the list being empty.
		 */
		private int selectedIndex = 0;

		WebsiteInfos(JSONArray array) {
			for (int i = 0; i < array.length(); i++) {
				websites.add(new WebsiteInfo(array.optJSONObject(i)));
			}
			// The first site starts out selected. With no sites, nothing is marked and
			// getSelectedWebsiteInfo returns null.
			setSelectedIndex(0);
		}

		public int getCount() {
			return websites.size();
		}

		public List<WebsiteInfo> getWebsites() {
			return websites;
		}

		public String getVideoSource(int index) {
			// An index outside the list throws IndexOutOfBoundsException from the list.
			return websites.get(index).getWebsiteKey();
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		/** Marks the chosen site as selected; the one chosen before goes back to normal. */
		public void setSelectedIndex(int index) {
			selectedIndex = index;
			// Only the chosen site and sites still marked selected are touched, and other statuses
			// are kept. For example, with site 0 selected, choosing 2 sets 0 to normal and 2 to
			// selected, and leaves site 1 as it was.
			for (int i = 0; i < websites.size(); i++) {
				WebsiteInfo site = websites.get(i);
				if (i == index) {
					site.setStatus(WebsiteStatus.STATUS_SELECTED);
				} else if (site.getStatus() == WebsiteStatus.STATUS_SELECTED) {
					site.setStatus(WebsiteStatus.STATUS_NORMAL);
				}
			}
		}

		public WebsiteInfo getSelectedWebsiteInfo() {
			// With no sites, index 0 gives null instead of an exception.
			return selectedIndex < websites.size() ? websites.get(selectedIndex) : null;
		}
	}

	public DetailInfo(JSONObject json, int errno) {
		// -1 marks a missing answer. Otherwise the caller's errno is kept as given.
		errCode = json == null ? -1 : errno;
		if (json == null) {
			return;
		}
		id = json.optString("id");
		title = json.optString("title");
		// Narrowed to a byte, like BannerInfo.cat, so values above 127 wrap.
		catalog = (byte) json.optInt("cat");
		coverUrl = json.optString("cover");
		score = json.optString("score");
		year = json.optString("year");
		word = json.optString("word");
		area = StringUtils.returnArrayByJSONArray(json, "area");
		actor = StringUtils.returnArrayByJSONArray(json, "actor");
		director = StringUtils.returnArrayByJSONArray(json, "director");
		type = StringUtils.returnArrayByJSONArray(json, "type");
		qvodPlaylink = StringUtils.returnArrayByJSONArray(json, "qvodPlaylink");
		finish = json.optBoolean("finish");
		total = json.optInt("total");
		upinfo = json.optInt("upinfo");
		JSONArray sites = json.optJSONArray("sites");
		if (sites != null) {
			websiteInfos = new WebsiteInfos(sites);
		}
		JSONArray comments = json.optJSONArray("comments");
		if (comments != null) {
			doubanComment = new MovieComment[comments.length()];
			for (int i = 0; i < doubanComment.length; i++) {
				doubanComment[i] = new MovieComment(comments.optJSONObject(i));
			}
		}
		// The "similar" array fills favorites.
		JSONArray similar = json.optJSONArray("similar");
		if (similar != null) {
			favorites = new FavouriteInfo[similar.length()];
			for (int i = 0; i < favorites.length; i++) {
				favorites[i] = new FavouriteInfo(similar.optJSONObject(i));
			}
		}
	}

	public static String StringArray2String(String[] values) {
		return StringUtils.StringArray2String(values);
	}
}
