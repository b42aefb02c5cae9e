package com.lorvinex.diupin.until;

import android.content.Context;

/**
 * Size conversions for bitmaps and views.
 */
public class BitmapCondense {

	public static float DIPtoPX(Context context, int dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}
}
