/*
 * Stores the current user's uid and nickname in the private qupai_user preferences file;
 * changeUser overwrites both together.
 */
package com.lorvinex.diupin.video.qupai;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Qupai recorder's user space: it keeps the signed-in user, under whom recordings and
 * uploads are filed.
 */
public class UserSpace {
	private static final String PREFS_NAME = "qupai_user";
	private final SharedPreferences prefs;

	public UserSpace(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void changeUser(String uid, String nickname) {
		// commit writes to disk before returning, unlike apply.
		prefs.edit().putString("uid", uid).putString("nickname", nickname).commit();
	}
}
