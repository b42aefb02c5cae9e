/* Stand-in for Umeng social share (see UMShareAPI): the image of a share, a bitmap or a URL. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	/**
	 * Both constructors keep nothing, unlike Umeng's UMImage, which holds the bitmap or URL it is
	 * given.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, String url) {
	}
}
