/*
 * Builds request URLs of the form base?c=...&a=... followed by sorted, URL-encoded query
 * parameters. The base is picked at random from the core or parse URL list in DiuPinConfig's
 * dynamic config. Both getActionUrl overloads and getParamActionUrl call getRandomUrl first and
 * return an empty string when it yields no base URL, so callers get an empty URL when no server
 * list is configured.
 */
package com.lorvinex.diupin.http;

import android.text.TextUtils;

import com.lorvinex.diupin.config.DiuPinConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LorviNexUrl {

	public static String DIVISION = "&";

	/**
	 * Selectors for getRandomUrl; any other value matches no case and makes it return an empty
	 * string.
	 */
	public static final int CORE_URL = 1;
	public static final int PARSE_URL = 2;

	/**
	 * @param contorll
	 *            请求c
	 * @param Action
	 *            请求a
	 */
	public static String getActionUrl(int keyIndex, String contorll,
			String Action) {
		String url = getRandomUrl(keyIndex);
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// With base B, contorll list and Action cate this gives B?c=list&a=cate.
		String controlUrl = url + "?c=" + contorll + DIVISION + "a=" + Action;
		return controlUrl;
	}

	public static String getActionUrl(int keyIndex, String contorll,
			String Action, Map<String, Object> paramsMap) {
		String url = getActionUrl(keyIndex, contorll, Action);
		String paramsUrl = "";
		if (paramsMap != null) {
			// The TreeMap orders keys alphabetically, so {limit=20, cate=3} is appended as
			// &cate=3&limit=20; a null key would throw, and a null value becomes the text null.
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>(
					paramsMap);
			for (String key : treeMap.keySet()) {
				paramsUrl += DIVISION + key + "="
						+ URLEncoder.encode(String.valueOf(treeMap.get(key)));
			}
			if (TextUtils.isEmpty(url)) {
				return "";
			}
		}
		System.out.println("http url = " + url + paramsUrl);
		return url + paramsUrl;
	}

	public static String getParamActionUrl(int keyIndex, String contorll,
			String Action, Map<String, Object> paramsMap) {
		String url = getActionUrl(keyIndex, contorll, Action);
		String paramsUrl = "";
		if (paramsMap != null) {
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>(
					paramsMap);
			for (String key : treeMap.keySet()) {
				paramsUrl += DIVISION + key + "="
						+ URLEncoder.encode(String.valueOf(treeMap.get(key)));
			}
			if (TextUtils.isEmpty(url)) {
				return "";
			}
		}
		System.out.println("http url = " + url + paramsUrl);
		return url + paramsUrl;
	}

	public static Map<String, Object> getParamsMap() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		return paramsMap;
	}

	public static String getRandomUrl(int key) {
		String whatUrl = "";
		try {
			List<String> url_s = null;
			switch (key) {
			case CORE_URL:
				url_s = DiuPinConfig.getDynamicConfig().getFunction_urls()
						.getCore();
				break;
			case PARSE_URL:
				url_s = DiuPinConfig.getDynamicConfig().getFunction_urls()
						.getParse();
				break;
			default:
				break;
			}
			if (url_s == null || url_s.size() == 0) {
				return whatUrl;
			}
			double x = Math.random();
			// Math.random is in [0,1), so the index stays within 0..size-1; with 3 URLs and x=0.7
			// it is 2.
			int i = (int) (url_s.size() * x);
			whatUrl = url_s.get(i);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return whatUrl;
		}
	}

	public static boolean isHttp(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Pattern pattern = Pattern.compile("http:\\/\\/[^\\s]*");
		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}
}
