/*
 * Static wrapper over the Qupai SDK that launches the recorder for a result and wraps its reply in
 * RecordResult. It hands uploads to the UploadService singleton and splits the upload's completion
 * message into its two URLs.
 */
package com.lorvinex.diupin.video.qupai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.duanqu.qupai.recorder.RecorderActivity;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;

import java.io.File;

/**
 * The app's wrapper of the Qupai recorder and cloud upload.
 */
public class QuPai {

	public static void showRecordPage(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, RecorderActivity.class), requestCode);
	}

	public static RecordResult getRecordResult(Context context, Intent data) {
		return new RecordResult(data);
	}

	/**
	 * Uploads the video and its thumbnail to the cloud, which is the host of the app's core API;
	 * the title is kept by the later publish request, not by the cloud.
	 */
	public static void startUpload(Context context, String key, String title, File video, File thumbnail,
			QupaiUploadListener listener) {
		UploadService.getInstance().startUpload(key, video, thumbnail, listener);
	}

	public static void clearUploadTask(Context context) {
		UploadService.getInstance().clearTasks();
	}

	/** The completion message is "<thumbnail url>|<video url>". */
	public static String getThumbnailUrl(String resultMsg) {
		// Takes the text before the first '|', so "a.jpg|b.mp4" gives "a.jpg"; a message without
		// '|' makes substring(0, -1) throw.
		return resultMsg.substring(0, resultMsg.indexOf('|'));
	}

	public static String getVideoFileUrl(String resultMsg) {
		// Takes everything after the first '|'; without one, indexOf gives -1 and the whole
		// message comes back.
		return resultMsg.substring(resultMsg.indexOf('|') + 1);
	}
}
