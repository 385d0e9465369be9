/*
 * Base for HTTP API requests. Subclasses add query or form parameters, then call a request method
 * that builds the URL, appends the common parameters and sends a gzip GET or POST through the
 * shared client. The body is then checked against its MD5 prefix and parsed as JSON.
 * mNetConnectionStatus records failure: 0 is fine, 1 means no response, 2 means the response was
 * unreadable or invalid. Once it is set, executeJsonObject skips parsing. mBuilder keeps
 * accumulating query parameters, so a second request on the same instance sends them again, along
 * with the common ones appended once more.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.videomini.application.QihuVideoApplication;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.utils.AppInfo;
import com.qihoo.videomini.utils.ConstantUtil;
import com.qihoo.videomini.utils.GzipUtils;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.Utils;
import com.qihoo.videomini.utils.ZhuShouUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpRequest extends AsyncRequest{

	/**
	 * Path segment under /android/, which is empty with the three-argument constructor and gives
	 * the path /android//v12/.
	 */
	private String method = "";
	/**
	 * Never reset to 0, so one failure marks every later result from this instance as failed.
	 */
	protected int mNetConnectionStatus = 0;
	protected Uri.Builder mBuilder = new Uri.Builder();
	private List<NameValuePair> mPostParamList;

	public BaseHttpRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips);
    }	

	public BaseHttpRequest(Activity activity, String tipsTitle, String tips, String method) {
		super(activity, tipsTitle, tips);
		this.method = method;
	}

	public int getNetConnectionStatus() {
		return mNetConnectionStatus;
	}
	
	/**
	 * Null or empty names are ignored.
	 */
	protected void appendGetParameter(String name, String value) {
		if (!TextUtils.isEmpty(name)) {
			mBuilder.appendQueryParameter(name, value);
		}
	}
	
	private String get360VideoUrl(){
        buildUrl("http", "api.video.example",
                "/android/" + method + "/v12/");
        appendParameter();
		Uri uri = mBuilder.build();
		return uri.toString();
		
	}

	protected void buildUrl(String scheme,String authority,String path){

		mBuilder.scheme(scheme);
		mBuilder.authority(authority);
		mBuilder.path(path);
		
	}
	
	private void appendParameter(){
	    mBuilder.appendQueryParameter("refm", RequestSource.CHANNEL);
	    // Sends the resolution level 1 to 4 worked out by QihuVideoApplication.
	    mBuilder.appendQueryParameter("ss", String.valueOf(QihuVideoApplication.getResolutionLevel()));
		mBuilder.appendQueryParameter("token", AppInfo.getToken());
		mBuilder.appendQueryParameter("ver", String.valueOf(ConstantUtil.CURRENT_VERSION));
	}
	
	public String requestGetResult() {
		return executeGetResult(get360VideoUrl());
	}
	
	public String requestGetResult(String scheme,String authority,String path)
	{
		buildUrl(scheme, authority, path);
		appendParameter();
		return executeGetResult(mBuilder.build().toString());
	}
	
	private String executeGetResult(String url)
	{
		LogUtils.e("HttpRequest", "requestGet url: " + url);
		String mResponse = null;
		HttpResponse mHttpResponse = null;
		try {
			HttpGet mHttpGet = new HttpGet(url);
			mHttpGet.addHeader("Accept-Encoding", "gzip");
			mHttpResponse = Utils.getThreadSafeClient().execute(mHttpGet);
			mResponse = GzipUtils.getJsonStringFromGZIP(mHttpResponse);
		} catch (Exception e) {
			// 1: no response received, 2: response could not be read
			if (mHttpResponse == null) {
				mNetConnectionStatus = 1;
			} else {
				mNetConnectionStatus = 2;
			}
		}
		LogUtils.d("meng", "response: " + mResponse);
		return mResponse;
	}
	
	public String requestPostResult()
	{
		return executePostResult(get360VideoUrl());
	}
	
	public String requestPostResult(String scheme,String authority,String path)
	{
		buildUrl(scheme, authority, path);
		appendParameter();
		return executePostResult(mBuilder.build().toString());
	}
	
	private String executePostResult(String url)
	{	
		LogUtils.e("HttpRequest", "requestPost url: " + url);
		String mResponse = null;
		HttpResponse mHttpResponse = null;
		try {
			HttpPost mHttpPost = new HttpPost(url);
			mHttpPost.addHeader("Accept-Encoding", "gzip");
	
			// The form body holds the pairs collected by appendPostParameter, encoded as UTF-8.
			mHttpPost.setEntity(new UrlEncodedFormEntity(mPostParamList,
					"UTF-8"));

			mHttpResponse = Utils.getThreadSafeClient().execute(mHttpPost);
			mResponse = GzipUtils.getJsonStringFromGZIP(mHttpResponse);

		} catch (Exception e) {
			if (mHttpResponse == null) {
				mNetConnectionStatus = 1;
			} else {
				mNetConnectionStatus = 2;
			}
			return null;
		}
		return mResponse;
	}
		
	protected JSONObject parseJSONObject(String string) throws JSONException {
		JSONObject jsonObject = null;

		// body starts with a 32-char MD5 of the JSON that follows
		boolean isValid = string != null
				&& string.length() >= 32;

		// Returns null when the text is shorter than 32 characters or the hash does not match. It
		// throws JSONException only when the hash matches but the rest is not valid JSON.
		if (isValid) {
			String md5 = string.substring(0, 32);
			String json = string.substring(32);
			String enMD5 = Utils.MD5Encode(json);

			if (md5.equals(enMD5)) {
				jsonObject = new JSONObject(json);
			}
		}

		return jsonObject;
	}

	public JSONArray requestGetDataJsonArray()
	{
		JSONObject resultJsonObject = requestGetJsonObject();

		return executeDataJsonArray(resultJsonObject);
	}
	
	public JSONArray requestPostDataJsonArray()
	{
		JSONObject resultJsonObject = requestPostJsonObject();

		return executeDataJsonArray(resultJsonObject);
	}

	/**
	 * Expects the envelope {"data":{"data":[...]}}, and any missing level gives null.
	 */
	private JSONArray executeDataJsonArray(JSONObject resultJsonObject) {
		if(resultJsonObject != null)
		{
			JSONObject dataJsonObject = resultJsonObject
					.optJSONObject("data");
			if(dataJsonObject != null)
			{
				return dataJsonObject.optJSONArray("data");
			}
		}
		return null;
	}
	
	/** 返回态数据部分 */
	public JSONObject requestGetDataJsonObject() {
		JSONObject resultJsonObject = requestGetJsonObject();	
		
		return executeDataJSONObject(resultJsonObject);
	}

	/** 返回态数据部分 */
	public JSONObject requestPostDataJsonObject() {
		JSONObject resultJsonObject = requestPostJsonObject();	
		
		return executeDataJSONObject(resultJsonObject);	
	}

	/**
	 * Same envelope as executeDataJsonArray, but the inner "data" must be an object.
	 */
	private JSONObject executeDataJSONObject(JSONObject resultJsonObject) {
		if(resultJsonObject != null)
		{
			JSONObject dataJsonObject = resultJsonObject
					.optJSONObject("data");

			if (dataJsonObject != null) {
				return dataJsonObject.optJSONObject("data");
			}
		}
		
		return null;
	}

	public JSONObject requestGetJsonObject() {
		String result = requestGetResult();	
		return executeJsonObject(result);

	}

	public JSONObject requestPostJsonObject() {
		String result = requestPostResult();
		return executeJsonObject(result);
	}

	private JSONObject executeJsonObject(String result) {
		JSONObject jsonobject = null;

		// A checksum mismatch gives null with the status still 0, while a parse error sets it to
		// 2.
		if (mNetConnectionStatus == 0) {
			try {
				jsonobject = parseJSONObject(result);
			} catch (Exception e) {
				mNetConnectionStatus = 2;
			}
		}
		return jsonobject;
	}

	/**
	 * Sends a GET to the same URL through HttpURLConnection instead of the shared client. A
	 * non-200 reply returns null without changing the status.
	 */
	public JSONObject executeHttpURLConnection() {
		HttpURLConnection conn = null;
		JSONObject jsonObject = null;
		try
		{
			String url = get360VideoUrl();
			conn = Utils.getHttpURLConnection(url);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				byte[] buffer = new byte[3 * 1024];
				// Decoded once at the end, so a character split between two reads stays whole.
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				String result = bytes.toString("utf-8").trim();
				jsonObject = executeJsonObject(result);
			}
		}
		catch ( Exception e)
		{
			mNetConnectionStatus = 2;
		}
		finally
		{
			// Disconnecting in finally releases the connection on success, on a non-200 code and
			// on error alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return jsonObject;

	}
	
	protected void appendPostParameter(String name, String value) {
		if (!TextUtils.isEmpty(name)) {
			// The list is created on first use, and repeated names are all kept in order.
			if (mPostParamList == null) {
				mPostParamList = new ArrayList<NameValuePair>();
			}
			NameValuePair nvp = new BasicNameValuePair(name, value);
			mPostParamList.add(nvp);
		}
	}
	
	protected void appendZhuShouGetParameter(int pageType,int actionType){
	    ZhuShouListener listener = ZhuShouUtils.getInstance().getZhuShouListener();
	    // The stat parameter is added only when a listener exists and both types are positive.
	    if(listener != null && pageType > 0 && actionType > 0){
	        appendGetParameter("zhushouParams", listener.getStatLog(pageType, actionType));

	    }
	}
	
	/**
	 * Redeclared abstract so every HTTP request subclass must supply its own background work.
	 */
	@Override
	protected abstract Object doInBackground(Object... params);
	
}
