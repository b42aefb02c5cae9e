// Stand-in for the Alimama MMU ad SDK, which is not served here: hands out the one MMUSDK.
package com.alimama.mobile.sdk.config;

import com.alimama.mobile.sdk.MMUSDK;

public class MMUSDKFactory {
	private static final MMUSDK SDK = new MMUSDK();

	public static MMUSDK getMMUSDK() {
		return SDK;
	}
}
