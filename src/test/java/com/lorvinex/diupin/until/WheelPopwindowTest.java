package com.lorvinex.diupin.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.setting.ServerConditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class WheelPopwindowTest {

	@Test
	public void tapOrDragThenConfirmPicksTheItem() {
		ServerConditionActivity activity = Robolectric.setupActivity(ServerConditionActivity.class);
		final int[] picked = {-1};
		WheelPopwindow popup = new WheelPopwindow.Builder(activity)
				.setLists(new String[]{"最近7天", "本月", "上月", "全部"})
				.setCurItem(1)
				.setVisibleNum(4)
				.setOnSelectListener(new WheelPopwindow.OnSelectListener() {
					@Override
					public void onSelect(int position) {
						picked[0] = position;
					}
				}).create();
		popup.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());

		WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.popWheelView);
		int row = wheel.getChildAt(0).getHeight();
		assertTrue(row > 0);
		// Four rows with item 1 in the middle one (row 2): the last row shows item 2.
		touch(wheel, MotionEvent.ACTION_DOWN, row * 3 + 1);
		touch(wheel, MotionEvent.ACTION_UP, row * 3 + 1);
		assertEquals(2, wheel.getCurrentItem());
		// Dragging down by a row goes back to the item before.
		touch(wheel, MotionEvent.ACTION_DOWN, row);
		touch(wheel, MotionEvent.ACTION_MOVE, row * 2 + 1);
		touch(wheel, MotionEvent.ACTION_UP, row * 2 + 1);
		assertEquals(1, wheel.getCurrentItem());

		popup.getContentView().findViewById(R.id.wheelConfirm).performClick();
		assertEquals(1, picked[0]);
		assertFalse(popup.isShowing());
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
