/*
 * Sets up the app's shared services once, at process start: configuration, a Volley request queue,
 * the HTTP layer, the image loader with an unlimited disk cache, one image display option, user
 * data and the SDK helper. It also keeps two things for the life of the process: the registry of
 * open activities, which BaseActivity fills and empties, and the main screen's selected tab.
 * getInstance returns null until onCreate has run.
 */
package com.lorvinex.diupin;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.XyHttpManage;
import com.lorvinex.diupin.until.OneSDKInitHelper;
import com.lorvinex.diupin.until.UserHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class DiuPinApplication extends Application {
	private static DiuPinApplication instance;
	/** Open activities by simple class name; BaseActivity adds and removes itself. */
	private final Map<String, Activity> activityMap = new HashMap<String, Activity>();
	private RequestQueue requestQueue;
	private DisplayImageOptions imageOption;
	/**
	 * maxSize is 32 and sizeOf is not overridden, so each entry counts as 1 and the cache holds at
	 * most 32 bitmaps.
	 */
	public LruCache<String, Bitmap> map = new LruCache<String, Bitmap>(32);
	/** The main screen's checked tab. */
	private int menuId = R.id.indexRadio;

	public static DiuPinApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the init calls below and anything they start can reach the application
		// through getInstance.
		instance = this;
		DiuPinConfig.initConfig(this);
		requestQueue = Volley.newRequestQueue(this);
		XyHttpManage.init(this);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(RootFile.getCacheFiles())).build());
		// Images are cached in memory and on disk, and every screen shares this one options
		// object.
		imageOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		UserHelper.init(this);
		OneSDKInitHelper.init(this);
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public DisplayImageOptions imageOption() {
		return imageOption;
	}

	public Map<String, Activity> getActivityMap() {
		return activityMap;
	}

	public void addActivity(String name, Activity activity) {
		activityMap.put(name, activity);
	}

	public void delActivity(String name) {
		activityMap.remove(name);
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
}
