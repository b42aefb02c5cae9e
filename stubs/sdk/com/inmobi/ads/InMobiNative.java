// Stand-in for the InMobi ad SDK, which is not served here: there is never an ad, so loading reports "no fill" to the listener.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiNative {
	public interface NativeAdListener {
		void onAdLoadSucceeded(InMobiNative ad);

		void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

		void onAdDismissed(InMobiNative ad);

		void onAdDisplayed(InMobiNative ad);

		void onUserLeftApplication(InMobiNative ad);
	}

	private final NativeAdListener listener;

	public InMobiNative(Context context, long placementId, NativeAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("no fill"));
			}
		});
	}

	public Object getAdContent() {
		return null;
	}

	public void reportAdClick(Map<String, String> params) {
	}

	public static void bind(View view, InMobiNative ad) {
	}
}
