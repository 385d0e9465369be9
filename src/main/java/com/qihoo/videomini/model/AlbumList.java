package com.qihoo.videomini.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumList {
	/** 0 when the answer came, -1 when it did not. */
	public int errCode;
	public AlbumListItem[] items;

	public AlbumList(JSONObject data) {
		errCode = data == null ? -1 : 0;
		JSONArray array = data == null ? null : data.optJSONArray("items");
		items = new AlbumListItem[array == null ? 0 : array.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new AlbumListItem(array.optJSONObject(i));
		}
	}
}
