/*
 * Callback receiving a File when some save operation finishes.
 */
package com.lorvinex.diupin.video.picture;

import java.io.File;

public interface OnSaveFinishListener {
	public void onSaveFinished(File saveGif);
}
