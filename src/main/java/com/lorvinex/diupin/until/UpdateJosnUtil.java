/*
 * Parses a version-update JSON string into a map whose keys are the JSON field names, holding type
 * and version plus fields chosen by type.
 */
package com.lorvinex.diupin.until;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新的json 数据
 * 
 * @Title: UpdateJosnUtil.java
 * 
 */
public class UpdateJosnUtil {
	public final static String TYPE = "type";
	public final static String VERSION = "version";
	public final static String DESC = "desc";
	public final static String SURL = "surl";
	public final static String RURL = "rurl";

	/**
	 * Throws JSONException on malformed text, or when a key needed for the given type is missing
	 * or not convertible.
	 */
	public static HashMap<String, Object> getUpdateData(String dataJson)
			throws JSONException {
		HashMap<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(dataJson);
		int mType = jsonObject.getInt(TYPE);
		int mVersion = jsonObject.getInt(VERSION);
		data.put(TYPE, mType);
		data.put(VERSION, mVersion);
		// Type 1 adds desc and surl, type 2 adds rurl, and any other type leaves just type and
		// version.
		if (mType == 1) {
			String desc = jsonObject.getString(DESC);
			String surl = jsonObject.getString(SURL);
			data.put(DESC, desc);
			data.put(SURL, surl);
		} else if (mType == 2) {
			String rurl = jsonObject.getString(RURL);
			data.put(RURL, rurl);
		}
		return data;
	}
}
