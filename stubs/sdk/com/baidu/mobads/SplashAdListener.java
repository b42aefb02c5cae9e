// Stand-in for the Baidu splash ad SDK, which is not served here: see SplashAd.
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdClick();
}
