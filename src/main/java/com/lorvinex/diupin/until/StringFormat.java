/*
 * Small text formatters that use Locale.US, so digits and separators never depend on the device
 * locale.
 */
package com.lorvinex.diupin.until;

import java.util.Locale;

/**
 * Formats money and play times for labels.
 */
public class StringFormat {

	/** @param fen an amount in fen; 12345 gives "123.45". */
	public static String fMoney(int fen) {
		// Integer division gives the yuan and the remainder gives the fen, padded to two digits:
		// 1205 gives "12.05".
		return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
	}

	/** @return "mm:ss/mm:ss" for a position and a length in milliseconds. */
	public static String fTimeProgress(long current, long total) {
		return fTime(current) + "/" + fTime(total);
	}

	private static String fTime(long millis) {
		long seconds = millis / 1000;
		// Minutes do not wrap at 60, so 3,725,000 ms gives "62:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
