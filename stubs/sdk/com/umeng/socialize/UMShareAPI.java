/*
 * Stand-in for Umeng social sign-in and share (com.umeng.socialize), which is not served here and
 * whose platforms (WeChat, QQ, Weibo) can't be reached. An OAuth request completes on the main
 * thread with an account id and a token made from the platform's name.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String name = platform.name().toLowerCase();
		final Map<String, String> data = new HashMap<String, String>();
		data.put("openid", name + "_openid");
		data.put("unionid", name + "_unionid");
		data.put("uid", name + "_uid");
		data.put("access_token", name + "_token");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_AUTHORIZE, data);
			}
		});
	}

	/**
	 * Empty here; Umeng's passes a platform's returned result on to the waiting listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
