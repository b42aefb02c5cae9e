// Stand-in for the Alimama MMU ad SDK, which is not served here: the account kinds a slot names.
package com.alimama.mobile.sdk.config;

public class MmuProperties {
	public enum ACCT {
		VIEW
	}
}
