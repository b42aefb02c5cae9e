/*
 * Covers the play history screen logged in and logged out. Logged in, it loads the server's
 * history newest first, pages at the end of the list, opens a video, and removes one entry or all
 * of them on the server. Logged out, it shows and clears history kept in the local database
 * through HisPlayModel and VideoInfoModel. historyOf counts a user's entries straight from the
 * server state. clearAll presses the clear button and confirms the dialog that follows.
 */
package com.lorvinex.diupin.his;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.HisPlay;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.model.HisPlayModel;
import com.lorvinex.diupin.sql.model.VideoInfoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class HisPlayActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	private static int historyOf(BackendServer server, int uid) {
		// The history is shared with the server thread, so it is counted under the state's lock.
		synchronized (server.state()) {
			return (int) server.state().history.stream().filter(m -> m.uid == uid).count();
		}
	}

	private static void clearAll(HisPlayActivity activity) {
		activity.findViewById(R.id.clearBtn).performClick();
		// The latest dialog is taken to be the one the clear button just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
	}

	@Test
	public void loggedInTheServersHistoryOpensDeletesAndClears() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		HisPlayActivity activity = Robolectric.setupActivity(HisPlayActivity.class);
		TestBackend.idleUntil(() -> activity.lists.size() == 2);
		// Newest first: video 1 was played last.
		assertEquals(1, activity.lists.get(0).getVid());

		// Row 1 of the list is the first video; row 0 is the refresh header.
		activity.listView.performItemClick(null, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiupinInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, ((VideoInfo) opened.getSerializableExtra("dpInfo")).getVid());

		// The activity's adapter counts from the first video without the header, so position 0 is
		// video 1.
		View row = activity.adapter.getView(0, null, activity.listView);
		row.findViewById(R.id.btn_list_slide_del).performClick();
		TestBackend.idleUntil(() -> activity.lists.size() == 1);
		assertEquals(2, activity.lists.get(0).getVid());
		// Of user 1's two entries, one is left on the server after the delete.
		assertEquals(1, historyOf(backend.server(), 1));

		clearAll(activity);
		TestBackend.idleUntil(() -> activity.lists.isEmpty());
		assertEquals(0, historyOf(backend.server(), 1));
		// An emptied list shows the empty view.
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
	}

	@Test
	public void loggedInTheHistoryLoadsMoreAtTheEnd() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		synchronized (backend.server().state()) {
			// 20 more plays after the seed's two: a first page of 20, then the two oldest.
			for (int id = 3; id <= 22; id++) {
				BackendState.VideoMark mark = new BackendState.VideoMark();
				mark.id = id;
				mark.uid = 1;
				// vid is 1 + id % 8, cycling through 1 to 8; id 3 gives 4 and id 8 gives 1.
				mark.vid = 1 + id % 8;
				// Each time is 1500500000 plus id, so id 22 is newest and the first page of 20
				// runs from id 22 down to 3.
				mark.time = 1500500000 + id;
				backend.server().state().history.add(mark);
			}
		}
		HisPlayActivity activity = Robolectric.setupActivity(HisPlayActivity.class);
		TestBackend.idleUntil(() -> activity.lists.size() == 20);
		TestDevice.scrollToEnd(activity.listView);
		TestBackend.idleUntil(() -> activity.lists.size() == 22);
		// The last item, index 21, is the seed's oldest play, video 2.
		assertEquals(2, activity.lists.get(21).getVid());
	}

	@Test
	public void loggedOutTheLocalHistoryIsShownAndCleared() throws Exception {
		VideoInfo video = new VideoInfo();
		video.setVid(7);
		video.setTitle("Kept on the phone");
		new VideoInfoModel(RuntimeEnvironment.getApplication()).insert(video);
		HisPlay played = new HisPlay();
		played.setVid(7);
		played.setTime(1500000000);
		HisPlayModel model = new HisPlayModel(RuntimeEnvironment.getApplication());
		model.insert(played);

		HisPlayActivity activity = Robolectric.setupActivity(HisPlayActivity.class);
		assertEquals(1, activity.lists.size());
		assertEquals("Kept on the phone", activity.lists.get(0).getTitle());

		clearAll(activity);
		// Logged out, clearing works directly on the local database, so no idling is needed.
		assertTrue(activity.lists.isEmpty());
		assertTrue(model.select().isEmpty());
	}
}
