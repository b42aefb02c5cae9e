/* Stand-in for Alibaba cloud push's result callback (see CloudPushService). */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
	void onSuccess();

	void onFailed(String errorCode, String errorMessage);
}
