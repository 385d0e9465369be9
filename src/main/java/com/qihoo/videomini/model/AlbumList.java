/*
 * Turns the album list answer's "items" array into AlbumListItem objects and keeps the request's
 * error code alongside.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumList {
	/** 0 for an answer, else the request's error: 1 no connection, 2 no usable data. */
	public int errCode;
	public AlbumListItem[] items;

	public AlbumList(JSONObject data, int errCode) {
		this.errCode = errCode;
		JSONArray array = data == null ? null : data.optJSONArray("items");
		// Missing data, or a missing "items" array, gives an empty array rather than null, so
		// callers can loop without a check.
		items = new AlbumListItem[array == null ? 0 : array.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new AlbumListItem(array.optJSONObject(i));
		}
	}
}
