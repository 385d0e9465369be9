/*
 * Fetches the home-page video tabs, keeps the raw JSON array in the JSON cache under KEY_CACHE,
 * and turns it into VideoTab objects. doInBackground writes the cache only when the response has
 * at least one element, so getCachedData later returns the last non-empty response. Both paths use
 * json2Obj for parsing.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.videomini.manager.JsonCacheManager;
import com.qihoo.videomini.model.VideoTab;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeRequest extends AsyncRequest {

    public static final String KEY_CACHE = "com.qihoo.video.httpservices.HomeRequest.KEY_CACHE";

    public HomeRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips);

    }

    @Override
    protected ArrayList<VideoTab> doInBackground(Object... params) {
        // The home request always sends an empty channel string.
        String channel = "";
        JSONArray jArray = Requests.requestHomeVideo(channel);
        ArrayList<VideoTab> ret = null;
        // A null or empty array leaves ret null, so callers get null and the previous cache entry
        // is kept.
        if (jArray != null && jArray.length() > 0) {
            String data = jArray.toString();
            JsonCacheManager.getInstance().write(KEY_CACHE, data);
            ret = json2Obj(data);
        }
        return ret;
    }

    /**
     * 获取本地缓存数据
     */
    public static ArrayList<VideoTab> getCachedData() {
        String jsonData = JsonCacheManager.getInstance().read(KEY_CACHE);
        // Missing or empty cache text gives null rather than an empty list.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        return json2Obj(jsonData);
    }

    private static ArrayList<VideoTab> json2Obj(String jsonData) {
        ArrayList<VideoTab> ret = new ArrayList<VideoTab>();

        // On a JSONException the loop stops and the tabs parsed so far are returned; text that is
        // not a JSON array gives an empty list.
        try {
            JSONArray array = new JSONArray(jsonData);
            for (int i = 0; i < array.length(); i++) {
                VideoTab bean = new VideoTab(array.getJSONObject(i));
                ret.add(bean);
            }
        } catch (JSONException e) {
        }

        return ret;
    }
}
