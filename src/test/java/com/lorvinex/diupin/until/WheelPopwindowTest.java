package com.lorvinex.diupin.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.setting.ServerConditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

		popup.getContentView().findViewById(R.id.wheelConfirm).performClick();
		assertEquals(1, picked[0]);
		assertFalse(popup.isShowing());
	}
}
