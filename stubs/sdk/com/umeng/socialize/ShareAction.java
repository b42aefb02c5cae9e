/*
 * Stand-in for Umeng social share (see UMShareAPI). The platforms can't be reached here: a share
 * with a platform and a link completes on the main thread and reports its result to the callback;
 * one without them reports an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String targetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * The image is ignored here, while Umeng's ShareAction adds it to what is shared; withTitle
	 * and withText likewise drop their argument.
	 */
	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (platform == null || targetUrl == null || targetUrl.isEmpty()) {
					listener.onError(platform, new IllegalArgumentException("nothing to share"));
				} else {
					listener.onResult(platform);
				}
			}
		});
	}
}
