/*
 * Exercises the follow and fans lists for logged-in seed users: following a fan back, undoing a
 * follow, opening a user's page, and the recommended-users panel shown when the list is empty.
 * open logs in with the given phone and then starts the activity with content_type set. In these
 * tests, 2 opens the fans list and 1 opens the follow list.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowOrFansListActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	private FollowOrFansListActivity open(String phone, int type) throws Exception {
		TestBackend.login(phone, "pass1234");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowOrFansListActivity.class)
				.putExtra("content_type", type);
		return Robolectric.buildActivity(FollowOrFansListActivity.class, intent).setup().get();
	}

	/**
	 * The list carries header views, so rows are read from the wrapped adapter, where position 0
	 * is the first real row.
	 */
	private static ListAdapter rows(FollowOrFansListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.follow_list_view);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aFanIsFollowedBackFromItsRow() throws Exception {
		// Ada (1) follows Ben (2).
		FollowOrFansListActivity activity = open("13800000002", 2);
		TestBackend.idleUntil(() -> rows(activity).getCount() == 1);
		// User 2 has exactly one fan, user 1, and because user 2 does not follow back yet, the
		// row's button offers a plain follow.
		View row = rows(activity).getView(0, null, null);
		assertEquals("Ada", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("关注", ((TextView) row.findViewById(R.id.tv_btn_text)).getText().toString());

		row.findViewById(R.id.btn_follow).performClick();
		// The click updates the server first; a fresh row view is then requested from the adapter
		// to read the mutual-follow label it now produces.
		TestBackend.idleUntil(() -> backend.server().state().following(2).contains(1));
		View again = rows(activity).getView(0, null, null);
		assertEquals("互关注", ((TextView) again.findViewById(R.id.tv_btn_text)).getText().toString());
	}

	@Test
	public void aFollowIsUndoneFromItsRowAndARowOpensTheUsersPage() throws Exception {
		// User 1 follows only user 2, so the single row shows the already-followed label and its
		// button undoes the follow.
		FollowOrFansListActivity activity = open("13800000001", 1);
		TestBackend.idleUntil(() -> rows(activity).getCount() == 1);
		View row = rows(activity).getView(0, null, null);
		assertEquals("已关注", ((TextView) row.findViewById(R.id.tv_btn_text)).getText().toString());
		row.findViewById(R.id.btn_follow).performClick();
		TestBackend.idleUntil(() -> !backend.server().state().following(1).contains(2));

		ListView list = (ListView) activity.findViewById(R.id.follow_list_view);
		// Position 1 counts the list's header, so it addresses the first data row; the page
		// started carries that user's id, 2.
		list.performItemClick(row, 1, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoDataActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("userId", 0));
	}

	@Test
	public void anEmptyFollowListShowsRecommendedUsers() throws Exception {
		// User 3 follows nobody, so a fragment fills the content area; the extra looper idle lets
		// it settle before its type and the hidden list are checked.
		FollowOrFansListActivity activity = open("13800000003", 1);
		TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_view) != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof RecommendUserFragment);
		assertFalse(activity.findViewById(R.id.follow_list_view).isShown());
	}
}
