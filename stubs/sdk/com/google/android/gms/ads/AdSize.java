// Stand-in for Google Mobile Ads, which is not served here: there is never an ad; an ad slot's size.
package com.google.android.gms.ads;

public class AdSize {
	public static final int FULL_WIDTH = -1;

	/**
	 * The width and height are dropped here, while Google's AdSize keeps them for getWidth and
	 * getHeight.
	 */
	public AdSize(int width, int height) {
	}
}
