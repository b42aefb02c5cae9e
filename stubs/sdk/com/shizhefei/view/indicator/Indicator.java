// Replacement for the com.shizhefei.view indicator, which is not served here: a row of tab views;
// a tap selects a tab, and the selected one is marked selected and underlined by the scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Unlike the library, where Indicator is an interface implemented by views such as
 * FixedIndicatorView, this stub makes Indicator itself a horizontal LinearLayout that gives every
 * tab an equal width.
 */
public class Indicator extends LinearLayout {
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	private final Paint paint = new Paint();
	private ColorBar scrollBar;
	private OnItemSelectedListener listener;
	private int current;

	public Indicator(Context context) {
		this(context, null);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	void addTab(View tab) {
		final int position = getChildCount();
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(position);
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});
	}

	void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	void setScrollBar(ColorBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setCurrentItem(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(current);
		if (scrollBar != null && tab != null) {
			paint.setColor(scrollBar.getColor());
			canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), paint);
		}
	}
}
