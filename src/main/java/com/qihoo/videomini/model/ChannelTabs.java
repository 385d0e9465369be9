package com.qihoo.videomini.model;

import org.json.JSONArray;

public class ChannelTabs {
	/** 0 when the answer came, -1 when it did not. */
	public int errCode;
	public ChannelTab[] channelTabs;

	public ChannelTabs(JSONArray array) {
		errCode = array == null ? -1 : 0;
		channelTabs = new ChannelTab[array == null ? 0 : array.length()];
		for (int i = 0; i < channelTabs.length; i++) {
			channelTabs[i] = new ChannelTab(array.optJSONObject(i));
		}
	}
}
