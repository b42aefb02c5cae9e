/*
 * Checks the my-videos screen: its three tabs of all, published and taken-down videos, opening a
 * video, and deleting the only video. Each tab puts a fragment in the container whose root view's
 * first child is the list. The helpers return null or -1 while no fragment or view exists yet, so
 * the waits can poll before a tab has loaded.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.send.SendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Returns the list inside whichever fragment is currently in the container, or null while that
	 * fragment or its view is not there yet.
	 */
	private static ListView list(MyVideoActivity activity) {
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_containter);
		return shown == null || shown.getView() == null ? null : (ListView) ((ViewGroup) shown.getView()).getChildAt(0);
	}

	/**
	 * Unwraps the header adapter when the list has headers, so counts and positions refer to video
	 * rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(MyVideoActivity activity) {
		ListView list = list(activity);
		return list == null ? -1 : rows(list).getCount();
	}

	@Test
	public void theTabsShowAllPublishedAndTakenDownVideosAndOneOpens() throws Exception {
		// Marks seed video 2 as taken down with a reason before its owner logs in, so it shows
		// under the all and taken-down tabs but not under published.
		backend.server().state().videos.get(2).status = 0;
		backend.server().state().videos.get(2).reason = "copied";
		TestBackend.login("13800000002", "pass1234");
		MyVideoActivity activity = Robolectric.setupActivity(MyVideoActivity.class);
		TestBackend.idleUntil(() -> count(activity) == 2);

		ListView all = list(activity);
		// Position 1 is passed because of the list's header; opening a row starts the video detail
		// screen.
		all.performItemClick(rows(all).getView(0, null, all), 1, 0);
		assertEquals(DiupinInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.tab_2).performClick();
		// Each wait also checks that the list object changed, because the previous tab's list
		// could already satisfy the row count on its own.
		TestBackend.idleUntil(() -> list(activity) != all && count(activity) == 1);
		ListView online = list(activity);
		activity.findViewById(R.id.tab_3).performClick();
		TestBackend.idleUntil(() -> list(activity) != online && count(activity) == 1);
		View row = rows(list(activity)).getView(0, null, list(activity));
		assertEquals("下架原因：copied", ((TextView) row.findViewById(R.id.tv_offline_reasion)).getText().toString());
	}

	@Test
	public void deletingTheLastVideoShowsTheSendPanel() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		MyVideoActivity activity = Robolectric.setupActivity(MyVideoActivity.class);
		TestBackend.idleUntil(() -> count(activity) == 1);

		ListView all = list(activity);
		// The long-click listener is called directly to open the row's menu, a DialogFragment
		// tagged dialog; its first item deletes the video, which the next wait confirms on the
		// server.
		all.getOnItemLongClickListener().onItemLongClick(all, rows(all).getView(0, null, all), 1, 0);
		TestBackend.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment menu = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
		ListView items = (ListView) menu.getView().findViewById(R.id.list_view);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);

		TestBackend.idleUntil(() -> !backend.server().state().videos.containsKey(1));
		// With no videos left the screen shows its empty panel, whose button opens the send
		// screen.
		TestBackend.idleUntil(() -> activity.findViewById(R.id.parent_no_video).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.btn_send_video).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
	}
}
