/*
 * Keeps a SharedPreferences passed in by its creator and exposes no methods.
 */
package com.lorvinex.diupin.video.picture;

import android.content.SharedPreferences;

public class LastFrameFiles {

	private SharedPreferences cSharedPreferences;
	
	public LastFrameFiles(SharedPreferences sharedPreferences) {
		this.cSharedPreferences = sharedPreferences;
	}
	
}
