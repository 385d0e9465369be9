/*
 * Builds each API call as a Call on BaseHttpRequest: the constructor sets the API method, with
 * adds query parameters in the order given, and requestGetDataJsonArray or
 * requestGetDataJsonObject returns the parsed data or null. Each public method wraps that data in
 * a model object. Most also pass errCode, which is worked out from the data and the call's
 * connection status, so the model can tell no connection apart from empty data. Banners and tabs
 * return null instead when no data came.
 */
package com.qihoo.videomini.httpservices;

import com.qihoo.videomini.model.AlbumList;
import com.qihoo.videomini.model.BannerInfos;
import com.qihoo.videomini.model.ChannelList;
import com.qihoo.videomini.model.ChannelTabs;
import com.qihoo.videomini.model.TopicList;
import com.qihoo.videomini.model.TvItemsInfo;
import com.qihoo.videomini.model.VideoInfos;
import com.qihoo.videomini.model.XstmInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video API's calls that the request classes make, each on BaseHttpRequest's URL scheme and
 * MD5-framed answers, run on the calling thread.
 */
public class Requests {

	/** One call to the API: its method, then its query parameters. */
	private static class Call extends BaseHttpRequest {
		Call(String method, String dataMethod) {
			super(null, null, null, method);
			// BaseHttpRequest receives only the method name, and the data method goes out as the
			// "method" query parameter.
			appendGetParameter("method", dataMethod);
		}

		Call with(String name, Object value) {
			// String.valueOf turns a null value into the text "null" and does not drop the
			// parameter; for example, with("cid", null) sends cid=null.
			appendGetParameter(name, String.valueOf(value));
			return this;
		}

		/** 0 when data came, else the request's error: 1 no connection, 2 no usable data. */
		int errCode(Object data) {
			// For example, data present gives 0, data null with a connection status of 1 gives 1,
			// and data null with status 0 gives 2.
			return data != null ? 0 : getNetConnectionStatus() != 0 ? getNetConnectionStatus() : 2;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	}

	public static JSONArray requestHomeVideo(String channel) {
		return new Call("home", "home.data").with("channel", channel).requestGetDataJsonArray();
	}

	/** The banners, or null when no answer came. */
	public static BannerInfos getBannerInfo() {
		JSONArray array = new Call("banner", "banner.data").requestGetDataJsonArray();
		return array == null ? null : new BannerInfos(array);
	}

	public static ChannelList channelListRequest() {
		Call call = new Call("channel", "channel.list");
		JSONArray data = call.requestGetDataJsonArray();
		// The model is built even when data is null, so the caller always gets a ChannelList and
		// checks errCode.
		return new ChannelList(data, call.errCode(data));
	}

	/** The channel's tabs, or null when no answer came. */
	public static ChannelTabs channelTabRequest(Integer cid) {
		JSONArray data = new Call("channel", "channel.tabs").with("cid", cid).requestGetDataJsonArray();
		// A null answer returns null, so a built ChannelTabs always carries errCode 0.
		return data == null ? null : new ChannelTabs(data, 0);
	}

	/** A filter query: "c" the category, "p" the page, and a value for each filter group. */
	public static TvItemsInfo requestChannelInfo(HashMap<String, String> query) throws JSONException {
		Call call = new Call("channel", "channel.filter");
		// A HashMap has no fixed order, so parameters go out in whatever order the map iterates.
		// Each key is sent once.
		for (Map.Entry<String, String> entry : query.entrySet()) {
			call.with(entry.getKey(), entry.getValue());
		}
		JSONObject data = call.requestGetDataJsonObject();
		return new TvItemsInfo(data, call.errCode(data));
	}

	public static TvItemsInfo channelDatasRequest(Integer cid, Integer tid, Integer start, Integer count)
			throws JSONException {
		Call call = new Call("channel", "channel.data").with("cid", cid).with("tid", tid).with("start", start)
				.with("count", count);
		JSONObject data = call.requestGetDataJsonObject();
		return new TvItemsInfo(data, call.errCode(data));
	}

	public static AlbumList albumList(Integer start, Integer count) {
		Call call = new Call("album", "album.list").with("start", start).with("count", count);
		JSONObject data = call.requestGetDataJsonObject();
		return new AlbumList(data, call.errCode(data));
	}

	public static TopicList topiclist(Integer topicid, Integer start, Integer count) {
		Call call = new Call("album", "topic.list").with("topicid", topicid).with("start", start).with("count", count);
		JSONObject data = call.requestGetDataJsonObject();
		return new TopicList(data, call.errCode(data));
	}

	public static VideoInfos rankRequest(Integer catid, Integer page) {
		Call call = new Call("rank", "rank.list").with("cat", catid).with("page", page);
		JSONObject data = call.requestGetDataJsonObject();
		return new VideoInfos(data, call.errCode(data));
	}

	/** The stream address of a page URL; errorCode is not 0 when there is none. */
	public static XstmInfo requestXstm(String url, String vid, String act, int playerSDK, String channel,
			String zsParams) {
		Call call = new Call("xstm", "xstm.get").with("url", url).with("vid", vid).with("act", act)
				.with("sdk", playerSDK).with("channel", channel);
		// zhushouParams is sent only when given, whereas the other parameters go out even when
		// null.
		if (zsParams != null) {
			call.with("zhushouParams", zsParams);
		}
		// No errCode is passed here: XstmInfo receives the data alone, null included.
		return new XstmInfo(call.requestGetDataJsonObject());
	}
}
