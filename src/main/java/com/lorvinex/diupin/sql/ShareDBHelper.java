/*
 * Configures MyDBHelper with the shared database file, its version and the model classes whose
 * tables it holds, here only UserInfo.
 */
package com.lorvinex.diupin.sql;

import android.content.Context;

import com.lorvinex.diupin.entity.UserInfo;

/**
 *  共享数据库管理工具
 *
 *  One file for every account, unlike DBHelper's per-uid files.
 */
public class ShareDBHelper extends MyDBHelper {
	/**
	 * Raising this makes onUpgrade reconcile the existing tables against clazz.
	 */
	public static final int DBVERSION = 1; // db version
	public static final String DBNAME = "diupin_share.db"; // db name

	/**配置*/
	private final static Class<?>[] clazz = {
		UserInfo.class
	};

	public ShareDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
