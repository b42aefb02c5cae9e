// Stand-in for the Alimama MMU ad SDK, which is not served here: attaching an interstitial
// finishes its init and reports that no ad was had; there is no account service, so no result is
// handled.
package com.alimama.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alimama.listener.MMUInterstitialListener;
import com.alimama.mobile.sdk.config.InsertProperties;

public class MMUSDK {
	/**
	 * Does nothing here, where the real SDK sets itself up.
	 */
	public void init(Application application) {
	}

	public void attach(InsertProperties properties) {
		MMUInterstitialListener listener = properties.getListener();
		if (listener != null) {
			listener.onInitFinish();
			listener.onInterstitialFailed();
		}
	}

	public boolean accountServiceHandleResult(int requestCode, int resultCode, Intent data, Activity activity) {
		return false;
	}
}
