// Stand-in for Google Mobile Ads, which is not served here: there is never an ad; an ad slot's size.
package com.google.android.gms.ads;

public class AdSize {
	public static final int FULL_WIDTH = -1;

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
