// Stand-in for the InMobi ad SDK, which is not served here: there is never an ad; initialising does nothing.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
	public enum LogLevel {
		NONE, ERROR, DEBUG
	}

	public static void init(Context context, String accountId) {
	}

	public static void setLogLevel(LogLevel level) {
	}
}
