/*
 * Turns a banner JSON array into BannerInfo objects in the same order. The array must not be null.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;

public class BannerInfos {
	public BannerInfo[] bannerInfos;

	public BannerInfos(JSONArray array) {
		bannerInfos = new BannerInfo[array.length()];
		for (int i = 0; i < bannerInfos.length; i++) {
			bannerInfos[i] = new BannerInfo(array.optJSONObject(i));
		}
	}
}
