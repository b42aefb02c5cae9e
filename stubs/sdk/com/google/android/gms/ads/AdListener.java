// Stand-in for Google Mobile Ads, which is not served here: there is never an ad; see NativeExpressAdView.
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here; Google's AdListener also has callbacks for an ad loaded,
 * opened and closed.
 */
public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}
}
