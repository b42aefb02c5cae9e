/*
 * Immutable event payload carrying one flag that tells whether the user logged in.
 */
package com.lorvinex.diupin.entity.event;

public class LoginEventMessage {
	public final boolean isLogin;

	public LoginEventMessage(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
