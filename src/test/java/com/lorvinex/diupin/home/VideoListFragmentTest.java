/*
 * Checks that VideoListFragment pages a category and refreshes the recommended list against the
 * test backend. The type is set before the fragment is hosted and setInit is called after, which
 * starts the first load. Rows are counted as 2 plus the videos, with the first video at position
 * 1, and vid reads the video id at an adapter position.
 */
package com.lorvinex.diupin.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.view.RefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@After
	public void tearDown() {
		HostActivity.destroyAll();
	}

	private static int vid(ListAdapter rows, int position) {
		return ((VideoInfo) rows.getItem(position)).getVid();
	}

	@Test
	public void categoryPagesByTheLastVideoAndOpensARow() throws Exception {
		// Twenty-five videos, 100 to 124, go into category 3 under the state's lock.
		synchronized (backend.server().state()) {
			for (int vid = 100; vid < 125; vid++) {
				BackendState.Video v = new BackendState.Video();
				v.vid = vid;
				v.title = "Soup " + vid;
				v.cate = 3;
				backend.server().state().videos.put(vid, v);
			}
		}
		VideoListFragment fragment = new VideoListFragment();
		fragment.setType(3);
		HostActivity activity = HostActivity.host(fragment);
		fragment.setInit();
		RefreshListView list = (RefreshListView) fragment.getView().findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 20);
		// The first page holds twenty videos, newest first: 124 at position 1 down to 105 at
		// position 20.
		assertEquals(124, vid(rows, 1));
		assertEquals(105, vid(rows, 20));

		// The next page starts after the last shown video, 105, so it brings 104 down to 100 plus
		// one more, six rows in all.
		TestDevice.scrollToEnd(list);
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 26);
		// The seed's own soup video (4) comes last.
		assertEquals(104, vid(rows, 21));
		assertEquals(4, vid(rows, 26));

		// Position 21 is the first row of the second page, video 104.
		shadowOf(list).performItemClick(21);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiupinInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, ((VideoInfo) detail.getSerializableExtra("dpInfo")).getVid());
	}

	@Test
	public void recommendedRefreshComesRoundToTheNewestAgain() throws Exception {
		VideoListFragment fragment = new VideoListFragment();
		fragment.setType(0);
		HostActivity.host(fragment);
		fragment.setInit();
		RefreshListView list = (RefreshListView) fragment.getView().findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		// With no videos added, the recommended list is the seed's eight, newest first, with video
		// 8 at position 1.
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 8);
		assertEquals(8, vid(rows, 1));

		// Video 9 is added after the first load, so only a refresh can show it.
		synchronized (backend.server().state()) {
			BackendState.Video v = new BackendState.Video();
			v.vid = 9;
			v.title = "Fresh";
			backend.server().state().videos.put(9, v);
		}
		// Refreshing past the last video finds none, so the list starts again from the newest.
		list.autoRefresh();
		// The refresh must show all nine videos with the new one first.
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 9);
		assertEquals(9, vid(rows, 1));
	}
}
