/*
 * Converts between dp and pixels using the screen density, rounding to the nearest int, and
 * returns 0 when no display metrics are available.
 */
package com.lorvinex.diupin.until;

import android.content.Context;
import android.util.DisplayMetrics;

public class DiupinUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2Px(Context context, float dpValue) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds positive results: 10dp at density 2.75 gives 27.5 +
		// 0.5, which is 28.
		return displayMetrics != null ? (int) (dpValue * displayMetrics.density + 0.5f) : 0;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int dx2Dp(Context context, float dpValue) {
		// Despite the parameter name, dpValue here is a pixel count that is divided by the
		// density.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics != null ? (int) (dpValue / displayMetrics.density + 0.5f) : 0;
	}
	
}
