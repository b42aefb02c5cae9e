/*
 * Bridges Volley's two callbacks to one OnHttpResponseListener: a body goes to onSucces with
 * isCache false, and any Volley error becomes text through String.valueOf. Every send carries one
 * header whose value was captured when the request object was built, not when it is sent.
 */
package com.lorvinex.diupin.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvinex.diupin.config.DiuPinConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley string request that hands the raw body to an OnHttpResponseListener and sends the
 * "user-param" header; POST bodies come from setParams.
 */
public class LorviNexStringRequest extends StringRequest {
	/**
	 * Stays null until setParams; Volley then sends no form body.
	 */
	private Map<String, String> params;
	/** Taken when the request is made, so it speaks for the session it was made in. */
	private final String userParams = DiuPinConfig.getUserParams();

	/**
	 * listener may be null; both callbacks then do nothing.
	 */
	public LorviNexStringRequest(int method, String url, final OnHttpResponseListener listener) {
		super(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null) {
					listener.onSucces(response, false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					// String.valueOf keeps a null error from throwing and gives the text "null"
					// instead.
					listener.onError(String.valueOf(error));
				}
			}
		});
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// A fresh map on every call, holding only this one header.
		headers.put(DiuPinConfig.HEAD_KEY, userParams);
		return headers;
	}

}
