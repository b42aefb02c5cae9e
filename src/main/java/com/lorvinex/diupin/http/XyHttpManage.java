/*
 * Base for the HTTP manager classes. A call passes through three layers: a request method builds a
 * LorviNexStringRequest around an entity listener, requestHttp checks connectivity and queues it
 * on the application's Volley queue, and the entity listener parses the body with
 * DiuPinConfig.pareData before calling the caller's listener. Cached variants replay the stored
 * answer with isCache true and still ask the network, so one request can reach a listener twice.
 * Nothing works until init has set the static application.
 */
package com.lorvinex.diupin.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.file.RootFile;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the HTTP managers: builds Volley requests, sends them through the application's
 * queue, serves cached answers first where asked, and parses answers into entities.
 */
public class XyHttpManage {
	/**
	 * Static, so every manager instance shares one application and with it one request queue and
	 * one connectivity service.
	 */
	protected static DiuPinApplication mApplication;

	/** Called once by DiuPinApplication, before any manager's getInstance(). */
	public static void init(DiuPinApplication application) {
		mApplication = application;
	}

	/**
	 * The argument is ignored; all state lives in the static mApplication.
	 */
	public XyHttpManage(DiuPinApplication application) {
	}

	protected LorviNexStringRequest getStringRequest(String url, OnHttpResponseListener listener) {
		return getStringRequest(Request.Method.GET, url, listener);
	}

	protected LorviNexStringRequest getStringRequest(int method, String url, OnHttpResponseListener listener) {
		return new LorviNexStringRequest(method, url, listener);
	}

	protected void requestHttp(LorviNexStringRequest request, OnHttpResponseListener listener) {
		// Offline, onNetDisconnect goes straight to the listener and the request is never queued,
		// so no success or error follows.
		ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			if (listener != null) {
				listener.onNetDisconnect();
			}
			return;
		}
		mApplication.getRequestQueue().add(request);
	}

	/** Hands the answer cached under cacheKey to the listener first, then asks the server. */
	protected void requestCacheHttp(LorviNexStringRequest request, OnHttpResponseListener listener, String cacheKey) {
		// Unlike requestHttp, listener is called here without a null check; both callers pass the
		// entity listener, which is never null.
		if (!TextUtils.isEmpty(cacheKey)) {
			String cache = RootFile.readCacheFiles(cacheKey);
			if (!TextUtils.isEmpty(cache)) {
				listener.onSucces(cache, true);
			}
		}
		// Runs even after a cache hit: online the listener gets the fresh answer after the cached
		// one, offline it gets onNetDisconnect after it.
		requestHttp(request, listener);
	}

	protected void requestGetHttp(Class<?> cls, String url, OnHttpResponseListener listener) {
		// An empty cache key means the answer is parsed but not stored; onNetDisconnect goes to
		// the caller's listener directly, skipping the wrapper.
		requestHttp(getStringRequest(url, getEntityListener(cls, "", listener)), listener);
	}

	protected void requestGetCacheHttp(Class<?> cls, String url, OnHttpResponseListener listener) {
		OnHttpResponseListener entityListener = getEntityListener(cls, url, listener);
		// The URL itself is the cache key, both for reading here and for storing in the entity
		// listener.
		requestCacheHttp(getStringRequest(url, entityListener), entityListener, url);
	}

	protected void requestPostHttp(Map<String, Object> params, Class<?> cls, String url, OnHttpResponseListener listener) {
		OnHttpResponseListener entityListener = getEntityListener(cls, "", listener);
		// As in requestGetHttp, the caller's listener gets onNetDisconnect directly, and nothing
		// is stored.
		requestHttp(getPostRequest(params, url, entityListener), listener);
	}

	/** The parameters travel in the body, so they are part of the cache key. */
	protected void requestPostCacheHttp(Map<String, Object> params, Class<?> cls, String url, OnHttpResponseListener listener) {
		// TreeMap sorts the parameters, so the same set in any order gives the same key, e.g. the
		// url followed by "{page=2, type=1}". params must not be null, or the TreeMap constructor
		// throws.
		String cacheKey = url + new TreeMap<String, Object>(params);
		OnHttpResponseListener entityListener = getEntityListener(cls, cacheKey, listener);
		requestCacheHttp(getPostRequest(params, url, entityListener), entityListener, cacheKey);
	}

	protected void requestBaseEntity(String url, OnHttpResponseListener listener) {
		requestGetHttp(BaseEntity.class, url, listener);
	}

	protected void requestBaseEntity(int method, Map<String, String> params, String url, OnHttpResponseListener listener) {
		// params are already strings here and may be null, which sends no body.
		LorviNexStringRequest request = getStringRequest(method, url, getEntityListener(BaseEntity.class, "", listener));
		request.setParams(params);
		requestHttp(request, listener);
	}

	protected String makeFields(String[] fields) {
		// Example: {"id", "name"} becomes "id,name"; null gives "".
		return fields == null ? "" : TextUtils.join(",", fields);
	}

	private LorviNexStringRequest getPostRequest(Map<String, Object> params, String url, OnHttpResponseListener listener) {
		Map<String, String> body = new HashMap<String, String>();
		for (String key : params.keySet()) {
			// String.valueOf turns each value to text, so an Integer 5 is sent as "5" and a null
			// value as "null".
			body.put(key, String.valueOf(params.get(key)));
		}
		LorviNexStringRequest request = getStringRequest(Request.Method.POST, url, listener);
		request.setParams(body);
		return request;
	}

	/** Parses the body into cls (the raw body when cls is null); a non-empty cacheKey keeps it. */
	private OnHttpResponseListener getEntityListener(final Class<?> cls, final String cacheKey,
			final OnHttpResponseListener listener) {
		return new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				// With no caller listener the body is dropped without parsing, so nothing is
				// stored either.
				if (listener == null) {
					return;
				}
				Object entity;
				try {
					// A replayed cached answer gets an empty key, so it is not written back; only
					// fresh answers are stored.
					entity = cls == null ? response : DiuPinConfig.pareData(isCache ? "" : cacheKey, (String) response, cls);
				} catch (Exception e) {
					e.printStackTrace();
					// cls is never null here, because a null cls skips parsing; the text names the
					// entity, e.g. "parse VideoData error".
					listener.onError("parse " + cls.getSimpleName() + " error");
					return;
				}
				// isCache is passed on so the caller can tell the replayed answer from the fresh
				// one.
				listener.onSucces(entity, isCache);
			}

			@Override
			public void onError(String error) {
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onNetDisconnect() {
				if (listener != null) {
					listener.onNetDisconnect();
				}
			}
		};
	}
}
