/*
 * Supplies random UUID name prefixes for saved frame pictures and empties the frames folder on a
 * background thread.
 */
package com.lorvinex.diupin.video.picture;

import com.lorvinex.diupin.file.RootFile;

import java.io.File;
import java.util.UUID;

/**
 * Names and clean-up of the frame pictures the poster picker saves.
 */
public class FrameFileTool {

	/** A prefix no earlier picking session used. */
	public static String generateName() {
		return UUID.randomUUID().toString();
	}

	/** Deletes every saved frame, off the calling thread. */
	public static void deleteLastPictures() {
		new Thread() {
			public void run() {
				File[] files = RootFile.getVideoFramesDir().listFiles();
				// listFiles gives null when the folder is missing or unreadable, and then there is
				// nothing to delete; failed deletes are ignored.
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		}.start();
	}
}
