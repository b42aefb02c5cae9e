// Stand-in for the Alimama MMU interstitial ad SDK, which is not served here: see MMUSDK.
package com.alimama.listener;

public interface MMUInterstitialListener {
	void onInitFinish();

	void onInterstitialReadyed();

	void onInterstitialFailed();

	void onShowInterstitialScreen();

	void onInterstitialClickAd();

	boolean onInterstitialClickCloseButton();

	void onInterstitialCloseAd(boolean auto);

	boolean onInterstitialStaleDated();
}
