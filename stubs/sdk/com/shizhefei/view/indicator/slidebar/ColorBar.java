// Replacement for the com.shizhefei.view indicator, which is not served here: the line of one
// colour and height that marks the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
	private final int color;
	private final int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}

	public int getColor() {
		return color;
	}

	public int getHeight() {
		return height;
	}
}
