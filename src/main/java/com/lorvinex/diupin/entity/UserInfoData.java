/*
 * Holds one UserInfo in d. Its toString reports d and s only, not err_str or tag.
 */
package com.lorvinex.diupin.entity;

public class UserInfoData extends BaseEntity {

	UserInfo d;

	public UserInfo getD() {
		return d;
	}

	public void setD(UserInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "UserInfoData [d=" + d + ", s=" + s + "]";
	}

}
