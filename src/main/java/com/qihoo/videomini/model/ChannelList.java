package com.qihoo.videomini.model;

import org.json.JSONArray;

public class ChannelList {
	/** 0 when the answer came, -1 when it did not. */
	public int errCode;
	public ChannelListItem[] channelItems;

	public ChannelList(JSONArray array) {
		errCode = array == null ? -1 : 0;
		channelItems = new ChannelListItem[array == null ? 0 : array.length()];
		for (int i = 0; i < channelItems.length; i++) {
			channelItems[i] = new ChannelListItem(array.optJSONObject(i));
		}
	}
}
