/*
 * Holds one source site for a video, read once from JSON, and every field but the status is fixed
 * after construction. setStatus is the only way the status changes, and
 * getDrawableWithWebsiteStatus turns the status into the mark drawn beside the site.
 */
package com.qihoo.videomini.model;

import com.qihoo.videomini.R;
import com.qihoo.videomini.utils.VideoSourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A site that has a video: its links, its quality, how many episodes it has and which are lost.
 */
public class WebsiteInfo {
	private final String websiteKey;
	private final String name;
	private final String quality;
	private final String qualityKey;
	private final String defaultPlaylink;
	private final String xstm;
	private final String pubdate;
	private final long updatedInfo;
	/**
	 * Stays null when the JSON has no lost array, and getLost hands out this same array rather
	 * than a copy.
	 */
	private int[] lost;
	private WebsiteStatus status = WebsiteStatus.STATUS_NORMAL;

	public WebsiteInfo(JSONObject json) {
		websiteKey = json.optString("site");
		name = json.optString("name");
		quality = json.optString("quality");
		qualityKey = json.optString("qualityKey");
		defaultPlaylink = json.optString("defaultPlaylink");
		xstm = json.optString("xstm");
		pubdate = json.optString("pubdate");
		// A missing field reads as 0.
		updatedInfo = json.optLong("updated");
		JSONArray lostArray = json.optJSONArray("lost");
		if (lostArray != null) {
			lost = new int[lostArray.length()];
			for (int i = 0; i < lost.length; i++) {
				lost[i] = lostArray.optInt(i);
			}
		}
	}

	public String getWebsiteKey() {
		return websiteKey;
	}

	public String getWebsiteNameAndQuality() {
		// Quality comes from optString and so is never null. Name "X" with quality "HD" gives "X
		// HD", and with "" it gives just "X".
		return quality.length() == 0 ? name : name + " " + quality;
	}

	public String getQualityKey() {
		return qualityKey;
	}

	public String getDefaultPlaylink() {
		return defaultPlaylink;
	}

	public String getXstm() {
		return xstm;
	}

	public String getPubdate() {
		return pubdate;
	}

	/** The number of the newest episode. */
	public long getUpdatedInfo() {
		return updatedInfo;
	}

	/** Episode numbers this site does not have, or null. */
	public int[] getLost() {
		return lost;
	}

	public int getIcon() {
		return VideoSourceUtil.getVideoSourceResouceId(websiteKey);
	}

	public WebsiteStatus getStatus() {
		return status;
	}

	public void setStatus(WebsiteStatus status) {
		this.status = status;
	}

	/** The mark beside the source in the list: a tick when chosen, retry when it failed. */
	public int getDrawableWithWebsiteStatus() {
		// STATUS_NORMAL and STATUS_LOADING fall through to 0, meaning no drawable resource.
		switch (status) {
		case STATUS_SELECTED:
			return R.drawable.selected;
		case STATUS_FAILED:
			return R.drawable.retry_button_normal;
		default:
			return 0;
		}
	}
}
