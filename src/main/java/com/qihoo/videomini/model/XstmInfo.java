/*
 * Reads a stream-address answer. Null data gives errorCode -1 and a null xstm, so a missing answer
 * counts as an error.
 */
package com.qihoo.videomini.model;

import org.json.JSONObject;

/** A stream address for a page URL; errorCode is not 0 when there is none. */
public class XstmInfo {
	public int errorCode;
	public String xstm;

	public XstmInfo(JSONObject data) {
		errorCode = data == null ? -1 : data.optInt("errorCode");
		xstm = data == null ? null : data.optString("xstm");
	}
}
