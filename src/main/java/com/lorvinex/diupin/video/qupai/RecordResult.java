/*
 * Reads each value from the wrapped Intent's extras on every call.
 */
package com.lorvinex.diupin.video.qupai;

import android.content.Intent;

import com.duanqu.qupai.recorder.RecorderActivity;

/**
 * What the recorder page hands back: the video file, its thumbnails and its length.
 */
public class RecordResult {
	private final Intent data;

	public RecordResult(Intent data) {
		this.data = data;
	}

	public String getPath() {
		return data.getStringExtra(RecorderActivity.RESULT_PATH);
	}

	public String[] getThumbnail() {
		return data.getStringArrayExtra(RecorderActivity.RESULT_THUMBNAILS);
	}

	/** In milliseconds. */
	public long getDuration() {
		// A missing duration extra reads as 0.
		return data.getLongExtra(RecorderActivity.RESULT_DURATION, 0);
	}

	public int getDurationSecond() {
		// Integer division drops the remainder, so 1999 ms gives 1.
		return (int) (getDuration() / 1000);
	}
}
