/*
 * Opens the screen named by the "res" query parameter of an app deep-link Uri: video detail with a
 * vid, a user profile with a uid, or the main screen for "main" and any other value. When isFirst
 * is true the target is launched on top of a fresh MainActivity, so going back lands on the main
 * screen. Every branch sets a component class, so an activity is always started.
 */
package com.lorvinex.diupin.until;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.MainActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.userData.UserInfoDataActivity;

public class InvokeDiupinControler {

	private static final boolean DEBUG = true;
	
	/**
	 * 根据丢品协议的uri跳转到对应页面
	 * @param activity
	 * @param uri
	 */
	public static void startActivity(final BaseActivity activity, final Uri uri, boolean isFirst) {
		if(DEBUG) Log.d("startActivity", "uri 内容："+uri.toString() );
		String type = uri.getQueryParameter("res");
		Intent nextActivity = new Intent();
		// A switch on a null String throws NullPointerException, so a Uri without "res" fails
		// here.
		switch (type) {
		case "videodetail":
			// Integer.valueOf throws NumberFormatException if vid is missing or not numeric; the
			// same holds for uid below.
			int vid = Integer.valueOf(uri.getQueryParameter("vid"));
			VideoInfo vInfo = new VideoInfo();
			vInfo.setVid(vid);
			nextActivity.setClass(activity, DiupinInfoActivity.class);
			nextActivity.putExtra("dpInfo", vInfo);
			nextActivity.putExtra("dpPosition", -1);
			break;
		case "userinfo":
			int id = Integer.valueOf(uri.getQueryParameter("uid"));
			nextActivity.setClass(activity, UserInfoDataActivity.class);
			nextActivity.putExtra("userId", id); 
			break;
		case "main":
		default:
			// The main target forces isFirst to false so that MainActivity is not stacked twice.
			isFirst=false;
			activity.application.setMenuId(R.id.indexRadio);
			nextActivity.setClass(activity,MainActivity.class);
			break;
		}
		if(nextActivity.getComponent() != null && !TextUtils.isEmpty(nextActivity.getComponent().getClassName())){
			if (isFirst) {
				Intent mainIntent = new Intent(activity, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the
				// activities above it before the target is pushed.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.application.setMenuId(R.id.indexRadio);
				activity.startActivities(new Intent[] {mainIntent, nextActivity});
			} else {
				activity.startActivity(nextActivity);
			}
		}
	}

}
