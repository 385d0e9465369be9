/*
 * Holds the channel list's items with the request's error code. A null array leaves channelItems
 * empty rather than null.
 */
package com.qihoo.videomini.model;

import org.json.JSONArray;

public class ChannelList {
	/** 0 for an answer, else the request's error: 1 no connection, 2 no usable data. */
	public int errCode;
	public ChannelListItem[] channelItems;

	public ChannelList(JSONArray array, int errCode) {
		this.errCode = errCode;
		channelItems = new ChannelListItem[array == null ? 0 : array.length()];
		for (int i = 0; i < channelItems.length; i++) {
			channelItems[i] = new ChannelListItem(array.optJSONObject(i));
		}
	}
}
