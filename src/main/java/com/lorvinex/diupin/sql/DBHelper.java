/*
 * Opens one SQLite file per user, named "diupin_<uid>.db", whose tables come from four model
 * classes. MyDBHelper creates or upgrades those tables from the classes.
 */
package com.lorvinex.diupin.sql;

import android.content.Context;

import com.lorvinex.diupin.entity.FavVideo;
import com.lorvinex.diupin.entity.HisPlay;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.entity.push.PushMessage;

/**
 *  数据库管理工具
 *
 */

public class DBHelper extends MyDBHelper {
	public static final int DBVERSION = 1; // db version
	public static final String DBNAME = "diupin"; // db name

	/**配置*/
	private final static Class<?>[] clazz = {
		PushMessage.class , VideoInfo.class , FavVideo.class , HisPlay.class
	};
	
	public DBHelper(Context context, int uid) {
		super(context, DBNAME + "_" + uid + ".db", null, DBVERSION, clazz);
	}
	
	/**
	 * With no uid this uses 0, so it opens the same "diupin_0.db" file as DBHelper(context, 0).
	 */
	public DBHelper(Context context){
		super(context , DBNAME + "_" + 0 + ".db" , null , DBVERSION , clazz);
	}

}
