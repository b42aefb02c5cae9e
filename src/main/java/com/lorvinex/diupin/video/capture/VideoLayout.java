/*
 * A LinearLayout that passes each size change to one optional listener, after the superclass has
 * handled it.
 */
package com.lorvinex.diupin.video.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The frame picker's video area: a LinearLayout holding the SurfaceView that tells its size changes. */
public class VideoLayout extends LinearLayout {
	/**
	 * Only one listener is held; setting another replaces it, and null stops forwarding.
	 */
	private OnLayoutSizeChangedListener onLayoutSizeChangedListener;

	public VideoLayout(Context context) {
		super(context);
	}

	public VideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutSizeChangedListener(OnLayoutSizeChangedListener listener) {
		onLayoutSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onLayoutSizeChangedListener != null) {
			// Runs during layout with the new and old sizes; on the first layout after being
			// attached, the old sizes are 0.
			onLayoutSizeChangedListener.onLayoutSizeChanged(w, h, oldw, oldh);
		}
	}
}
