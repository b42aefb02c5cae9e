/*
 * Subclasses handle taps in OnDpItemClick; onItemClick forwards a tap only if MIN_INTERVAL ms have
 * passed since the last forwarded one.
 */
package com.lorvinex.diupin.until;

import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that lets one tap through and drops a second one within 500 ms.
 */
public abstract class OnDpItemClickListener implements AdapterView.OnItemClickListener {
	private static final long MIN_INTERVAL = 500;
	private long lastClickTime;

	public abstract void OnDpItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long now = System.currentTimeMillis();
		// Dropped taps don't move lastClickTime, so taps at 0, 300 and 600 ms forward the first
		// and third.
		if (now - lastClickTime >= MIN_INTERVAL) {
			lastClickTime = now;
			OnDpItemClick(parent, view, position, id);
		}
	}
}
