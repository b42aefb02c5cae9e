/*
 * Drives the gift and points screen against the local backend as the seeded user 13800000001. The
 * score loads first, then signing in raises the points on the server and on screen. A task cell
 * opens its explanation dialog, and a gift row starts the gift detail screen with the points held
 * after sign-in. The rule's server and config, and the @Before login, are all in place before the
 * activity is built.
 */
package com.lorvinex.diupin.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GiftListActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void logIn() throws Exception {
		TestBackend.login("13800000001", "pass1234");
	}

	@Test
	public void signInTasksAndGifts() throws Exception {
		ActivityController<GiftListActivity> controller = Robolectric.buildActivity(GiftListActivity.class).setup();
		GiftListActivity activity = controller.get();
		TextView total = (TextView) activity.findViewById(R.id.tv_totle_score);
		TextView signIn = (TextView) activity.findViewById(R.id.btn_sign_in);
		// The score is loaded asynchronously; 350 is the seeded total before sign-in.
		TestBackend.idleUntil(() -> "350".equals(total.getText().toString()));
		assertEquals("签到", signIn.getText().toString());

		signIn.performClick();
		TestBackend.idleUntil(() -> "已签到".equals(signIn.getText().toString()));
		// Reads the server's state directly, where the entry keyed 1 went from 350 to 355, a gain
		// of 5.
		assertEquals(355, backend.server().state().points.get(1).total);
		// The daily line is refreshed after the sign-in answer and must report the same 5 points,
		// 355 minus 350.
		TestBackend.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_taday_increase_score)).getText().toString().startsWith("今日获得5积分"));
		assertEquals("355", total.getText().toString());

		// The first task cell is the watch task, not done yet: its explanation comes from the config.
		activity.findViewById(R.id.parent_watch).performClick();
		// Runs the pending fragment transaction so the dialog can be found by its tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("TaskDialog");
		assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_detail)).getText().toString().startsWith("Watch videos to the end."));
		assertEquals("观看视频", ((TextView) dialog.getView().findViewById(R.id.btn_go_ahead)).getText().toString());

		ListView gifts = (ListView) activity.findViewById(R.id.gift_list_view);
		// The ListView counts its header views, so they are taken off to leave the two gift items.
		assertEquals(2, gifts.getCount() - gifts.getHeaderViewsCount());
		// Builds the first gift's row straight from the adapter, at the position just after the
		// headers.
		View row = gifts.getAdapter().getView(gifts.getHeaderViewsCount(), null, gifts);
		row.findViewById(R.id.first).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(GiftInfoActivity.class.getName(), info.getComponent().getClassName());
		// The points extra carries the total after sign-in, not the 350 loaded at first.
		assertEquals(355, info.getIntExtra("havePoint", 0));

		// Turned with the explanation open, the screen comes back without it: the task it explained is not kept.
		controller.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The recreated screen has no fragment under the dialog's tag.
		assertNull(controller.get().getFragmentManager().findFragmentByTag("TaskDialog"));
	}
}
