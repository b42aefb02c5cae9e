/*
 * Stand-in for Alibaba OneSDK (com.alibaba.sdk.android), which is not served here. It only lets the
 * app's code run: init reports success on the main thread, and getService hands out the push
 * service and the media upload service (see media.MediaService) once init has succeeded.
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {
	private static CloudPushService pushService;
	private static MediaService mediaService;

	public static void setEnvironment(Environment environment) {
	}

	/**
	 * Here initialisation always succeeds and never calls onFailure, which the real SDK calls when
	 * it fails.
	 */
	public static void asyncInit(final Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pushService = new CloudPushService(context.getApplicationContext());
				mediaService = new MediaService();
				callback.onSuccess();
			}
		});
	}

	/** @return the service, or null before init has succeeded. */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		return type == CloudPushService.class ? (T) pushService : type == MediaService.class ? (T) mediaService : null;
	}
}
