// Stand-in for the Alimama MMU ad SDK, which is not served here: an interstitial slot's settings;
// its controller has no ad to show.
package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.listener.MMUInterstitialListener;

public class InsertProperties {
	public static class Controller {
		public void show(boolean animate) {
		}

		public void destroy() {
		}
	}

	private final Controller controller = new Controller();
	private MMUInterstitialListener listener;

	/**
	 * Here the activity, slot id and the settings below are all ignored, unlike the real SDK.
	 */
	public InsertProperties(Activity activity, String slotId) {
	}

	public void setShowMask(boolean showMask) {
	}

	public void setCanThrough(boolean canThrough) {
	}

	public void setManualRefresh(boolean manualRefresh) {
	}

	public void setAcct(MmuProperties.ACCT acct) {
	}

	public void setMMUInterstitialListener(MMUInterstitialListener listener) {
		this.listener = listener;
	}

	public MMUInterstitialListener getListener() {
		return listener;
	}

	public Controller getController() {
		return controller;
	}
}
