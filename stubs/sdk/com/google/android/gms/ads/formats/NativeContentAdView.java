// Stand-in for Google Mobile Ads, which is not served here: there is never an ad; a content ad's view type.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
	public NativeContentAdView(Context context) {
		super(context);
	}
}
