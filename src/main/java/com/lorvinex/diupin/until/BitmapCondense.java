/*
 * Image helpers built on BitmapFactory: dp-to-pixel conversion, stamping a watermark into a new
 * JPEG file, a GIF check on a file's first bytes, and a downsampled decode bounded by a maximum
 * size. Each works from its arguments alone and keeps no state.
 */
package com.lorvinex.diupin.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Size conversions for bitmaps and views.
 */
public class BitmapCondense {

	public static float DIPtoPX(Context context, int dip) {
		// density is pixels per dp, so 10 dp on a density-3 screen gives 30.0 px; the result is
		// not rounded.
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Writes srcPath as a JPEG to outPath with mark in its bottom-right corner, a quarter of the
	 * picture wide. False, and nothing written, when there is no mark or the picture can't be read
	 * or written.
	 */
	public static boolean addWaterMarkToImage(Context context, String srcPath, String outPath, Bitmap mark) {
		if (mark == null || srcPath == null) {
			return false;
		}
		Bitmap src = BitmapFactory.decodeFile(srcPath);
		if (src == null) {
			return false;
		}
		// decodeFile returns an immutable bitmap, so a mutable ARGB_8888 copy is made for the
		// Canvas to draw on.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		int markWidth = out.getWidth() / 4;
		// The mark keeps its aspect ratio. A 1200 px wide picture with a 200x100 mark gives a
		// 300x150 mark, placed 30 px from the right and bottom edges.
		int markHeight = markWidth * mark.getHeight() / mark.getWidth();
		int margin = out.getWidth() / 40;
		Rect dst = new Rect(out.getWidth() - margin - markWidth, out.getHeight() - margin - markHeight,
				out.getWidth() - margin, out.getHeight() - margin);
		// A null source rect scales the whole mark into dst; a null paint draws with defaults.
		new Canvas(out).drawBitmap(mark, null, dst, null);
		try {
			FileOutputStream stream = new FileOutputStream(outPath);
			// Quality 90 of 100. compress reports whether encoding succeeded, and that result is
			// returned.
			boolean written = out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			return written;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Whether the file starts with a GIF signature. */
	public static boolean isGif(String path) {
		byte[] head = new byte[4];
		try {
			InputStream in = new FileInputStream(path);
			int read = in.read(head);
			in.close();
			// Fewer than four bytes read, as with a tiny file, means not a GIF; a missing file
			// gives false through the catch.
			return read == 4 && new String(head, "US-ASCII").equals("GIF8");
		} catch (IOException e) {
			return false;
		}
	}

	/** The picture decoded at the smallest power-of-two sample that fits it within maxW x maxH. */
	public static Bitmap getAdaptiveBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubling keeps the sample a power of two. A 4000x3000 picture with a 1000x1000 limit
		// tries 1, 2 and 4, stops at 4, and decodes to about 1000x750.
		while (options.outWidth / sample > maxW || options.outHeight / sample > maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
