// Stand-in for the Baidu splash ad SDK, which is not served here: there is never an ad, so the
// listener hears "no ad" once the caller's current step is done, and the app moves on.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
	public SplashAd(Context context, ViewGroup parent, final SplashAdListener listener, String adPlaceId,
			boolean canClick) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
