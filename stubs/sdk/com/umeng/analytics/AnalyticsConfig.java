// Stand-in for Umeng analytics, which is not served here: nothing is collected or sent.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean encrypt) {
	}
}
