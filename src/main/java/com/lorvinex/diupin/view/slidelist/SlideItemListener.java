/*
 * Callback for a slide list item opening or closing at a position.
 */
package com.lorvinex.diupin.view.slidelist;

public interface SlideItemListener {
	public void onOpend(int position, boolean isSelf);
	public void onClosed(int position, boolean isSelf);
}
