/*
 * Checks SearchListActivity, the full list behind a search section. Type 2 pages matching videos
 * newest first and opens one on click. Type 1 lists matching users under the 丢品人 title.
 */
package com.lorvinex.diupin.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.view.RefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * TYPE picks the section: 1 for users, 2 for videos. KEY_WORDS is the query.
	 */
	private SearchListActivity open(int type, String words) {
		Intent intent = new Intent().putExtra(SearchListActivity.TYPE, type).putExtra(SearchListActivity.KEY_WORDS, words);
		return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
	}

	@Test
	public void pagesMatchingVideosAndOpensOne() throws Exception {
		synchronized (backend.server().state()) {
			// Adds 25 videos titled "Clip 100" to "Clip 124" under the state's monitor. Only these
			// titles match "clip".
			for (int vid = 100; vid < 125; vid++) {
				BackendState.Video v = new BackendState.Video();
				v.vid = vid;
				v.title = "Clip " + vid;
				backend.server().state().videos.put(vid, v);
			}
		}
		SearchListActivity activity = open(2, "clip");
		RefreshListView list = (RefreshListView) activity.findViewById(R.id.listView);
		// The adapter count is the data rows plus two, so 22 is a first page of 20 videos.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 22);
		assertEquals("视频", ((TextView) activity.findViewById(R.id.actionTitleText)).getText().toString());

		TestDevice.scrollToEnd(list);
		// The second page brings the remaining 5, for 27 rows. Newest first, row 25 is the oldest
		// clip, 100.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 27);
		assertEquals(100, ((VideoInfo) list.getAdapter().getItem(25)).getVid());

		// Row 1 is the first video, the newest one, vid 124.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiupinInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(124, ((VideoInfo) detail.getSerializableExtra("dpInfo")).getVid());
	}

	@Test
	public void listsMatchingUsers() throws Exception {
		SearchListActivity activity = open(1, "walk");
		RefreshListView list = (RefreshListView) activity.findViewById(R.id.listView);
		// Four rows are two matching users plus the two extra rows, Ben then Gia.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("丢品人", ((TextView) activity.findViewById(R.id.actionTitleText)).getText().toString());
		assertEquals("Ben", ((UserInfo) list.getAdapter().getItem(1)).getNickname());
		assertEquals("Gia", ((UserInfo) list.getAdapter().getItem(2)).getNickname());
	}
}
