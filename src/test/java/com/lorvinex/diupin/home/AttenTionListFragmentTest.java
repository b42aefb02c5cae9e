/*
 * Tests the attention tab fragment, hosted alone in HostActivity. The fragment shows one child
 * fragment at a time. shown picks the child whose view is visible, so the tests can wait for the
 * switch from recommended users to followed users' videos. A user who follows no one gets
 * recommendations and, after following all of them, the videos list. A user who already follows
 * someone gets the videos in pages of ten. Hosts are destroyed after each test.
 */
package com.lorvinex.diupin.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.userData.RecommendUserFragment;
import com.lorvinex.diupin.view.RefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class AttenTionListFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@After
	public void tearDown() {
		// Destroying the hosts takes their fragments off the event bus, so one test's fragments do
		// not receive another's events.
		HostActivity.destroyAll();
	}

	/** The child the page shows: the one whose view is visible. */
	private static Fragment shown(AttenTionListFragment page) {
		for (Fragment child : page.getChildFragmentManager().getFragments()) {
			// Children with no view yet or a hidden view are skipped; null is returned while none
			// is visible.
			if (child.getView() != null && child.getView().getVisibility() == View.VISIBLE) {
				return child;
			}
		}
		return null;
	}

	private static ListAdapter videoRows(Fragment shown) {
		return ((RefreshListView) shown.getView().findViewById(R.id.listView)).getAdapter();
	}

	@Test
	public void withNoOneFollowedItRecommendsUsersAndAfterFollowingShowsTheirVideos() throws Exception {
		TestBackend.login("13800000003", "pass1234");
		AttenTionListFragment page = new AttenTionListFragment();
		HostActivity.host(page);
		page.setInit();
		TestBackend.idleUntil(() -> shown(page) instanceof RecommendUserFragment);
		View users = shown(page).getView();
		// Recommendations fill in asynchronously; once the sixth user cell is visible, six users
		// are shown.
		TestBackend.idleUntil(() -> users.findViewById(R.id.sixth_item).getVisibility() == View.VISIBLE);

		// Following all switches the visible child to the videos fragment.
		users.findViewById(R.id.btn_follow_all).performClick();
		TestBackend.idleUntil(() -> shown(page) instanceof AttemtionVideoFragment);
		ListAdapter rows = videoRows(shown(page));
		// The six followed users (all but Hugo) posted all the seed's videos but Hugo's (7).
		assertEquals(2 + 7, rows.getCount());
		// Two extra rows surround the videos, so 2 + 7 is seven videos, and item 1 is the first,
		// vid 8.
		assertEquals(8, ((VideoInfo) rows.getItem(1)).getVid());
	}

	@Test
	public void withFollowedUsersItPagesTheirVideos() throws Exception {
		synchronized (backend.server().state()) {
			for (int vid = 100; vid < 110; vid++) {
				BackendState.Video v = new BackendState.Video();
				v.vid = vid;
				v.title = "Ben's walk " + vid;
				v.post_uid = 2;
				backend.server().state().videos.put(vid, v);
			}
		}
		// Ada follows Ben, who has twelve videos now; a page holds ten.
		TestBackend.login("13800000001", "pass1234");
		AttenTionListFragment page = new AttenTionListFragment();
		HostActivity.host(page);
		page.setInit();
		TestBackend.idleUntil(() -> shown(page) instanceof AttemtionVideoFragment);
		RefreshListView list = (RefreshListView) shown(page).getView().findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		// The first page is ten rows, highest vid first, starting with 109.
		assertEquals(2 + 10, rows.getCount());
		assertEquals(109, ((VideoInfo) rows.getItem(1)).getVid());

		TestDevice.scrollToEnd(list);
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 12);
		// After the next page, the two older videos, 8 and 2, sit at positions 11 and 12 behind
		// 109 down to 100.
		assertEquals(8, ((VideoInfo) rows.getItem(11)).getVid());
		assertEquals(2, ((VideoInfo) rows.getItem(12)).getVid());
	}
}
