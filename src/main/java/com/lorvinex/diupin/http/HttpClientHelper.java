/*
 * Returns a new DefaultHttpClient on every call, so no connections or cookies are shared between
 * requests.
 */
package com.lorvinex.diupin.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Gives the Apache HttpClient that ConfigManage.requestParseHttp sets up per request.
 */
public class HttpClientHelper {

	public static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}
}
