/* Stand-in for Alibaba OneSDK's environment switch (see AlibabaSDK). */
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
