/*
 * Checks the home feed fragment against the test backend in two modes: logged out it pages through
 * what the server sends, and logged in it serves the recent list stored at login. Each test seeds
 * BackendState.videos while holding the state's lock, hosts the fragment in a HostActivity, then
 * waits on the list adapter's count. Counts are written as 2 plus the number of videos, and the
 * first video sits at position 1. setUp clears the stored recent record and tearDown destroys
 * every hosted activity, so each test starts without the previous one's record or screens.
 */
package com.lorvinex.diupin.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class RecengFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void setUp() throws Exception {
		// Clearing the stored recent record makes the logged-out test page the server's picks
		// rather than a list left by an earlier login.
		DiuPinConfig.setIndexRecent(null);
	}

	@After
	public void tearDown() {
		HostActivity.destroyAll();
	}

	@Test
	public void loggedOutPagesTheServersPicksAndOpensARow() throws Exception {
		// Videos 100 to 103 are added under the state's lock; the seed's own videos fill the rest
		// of the first page of ten.
		synchronized (backend.server().state()) {
			for (int vid = 100; vid < 104; vid++) {
				BackendState.Video v = new BackendState.Video();
				v.vid = vid;
				v.title = "Pick " + vid;
				backend.server().state().videos.put(vid, v);
			}
		}
		RecengFragment fragment = new RecengFragment();
		HostActivity activity = HostActivity.host(fragment);
		RefreshListView list = (RefreshListView) fragment.getView().findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 10);
		// Position 1 holds the highest added id, 103, so the first page starts from the newest
		// video.
		assertEquals(103, ((VideoInfo) rows.getItem(1)).getVid());

		// Scrolling to the end asks for the next page; two more rows arrive, and the last one, at
		// position 12, is video 1.
		TestDevice.scrollToEnd(list);
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 12);
		assertEquals(1, ((VideoInfo) rows.getItem(12)).getVid());

		// Position 2 is the second video, 102, and the click must start the detail screen with
		// that VideoInfo in the dpInfo extra.
		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiupinInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, ((VideoInfo) detail.getSerializableExtra("dpInfo")).getVid());
	}

	@Test
	public void loggedInServesTheStoredRecentListTenAtATime() throws Exception {
		synchronized (backend.server().state()) {
			for (int vid = 100; vid < 112; vid++) {
				BackendState.Video v = new BackendState.Video();
				v.vid = vid;
				v.title = "Recent " + vid;
				v.posttime = 1600000000 + vid;
				backend.server().state().videos.put(vid, v);
			}
		}
		TestBackend.login("13800000001", "pass1234");
		// Waits for the recent record that login stores in DiuPinConfig, which the fragment later
		// reads from there.
		TestBackend.idleUntil(() -> DiuPinConfig.getIndexRecent() != null);
		// The record came with the login; from here on the feed needs no server videos.
		synchronized (backend.server().state()) {
			backend.server().state().videos.clear();
		}
		RecengFragment fragment = new RecengFragment();
		HostActivity.host(fragment);
		RefreshListView list = (RefreshListView) fragment.getView().findViewById(R.id.listView);
		// A fixed 400 ms of simulated main-thread time lets the fragment fill the list before the
		// exact count is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		ListAdapter rows = list.getAdapter();
		assertEquals(2 + 10, rows.getCount());
		// Collecting the ten vids in a set checks that the first page holds ten distinct videos
		// out of the twelve in the record.
		Set<Integer> vids = new HashSet<>();
		for (int i = 1; i <= 10; i++) {
			vids.add(((VideoInfo) rows.getItem(i)).getVid());
		}
		assertEquals(10, vids.size());
	}
}
