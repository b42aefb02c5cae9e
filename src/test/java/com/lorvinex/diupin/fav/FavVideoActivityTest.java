/*
 * Covers the favourite-videos screen in both modes. Logged in, it lists and removes favourites
 * through the server. Logged out, it reads and deletes rows in the local database through FavModel
 * and VideoInfoModel. slideDelete builds a row from the activity's own adapter and clicks its
 * slide-delete button. The logged-in test also posts a VideoInfo on the default EventBus and
 * expects the screen to put that video at the top of its list.
 */
package com.lorvinex.diupin.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.FavVideo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.model.FavModel;
import com.lorvinex.diupin.sql.model.VideoInfoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FavVideoActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	private static void slideDelete(FavVideoActivity activity, int index) {
		// A null convertView makes the adapter build a fresh row bound to the item at index, so
		// its button acts on that item.
		View row = activity.diupinAdapter.getView(index, null, activity.listView);
		row.findViewById(R.id.btn_list_slide_del).performClick();
	}

	@Test
	public void loggedInTheServersFavouritesAreListedAndRemoved() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		FavVideoActivity activity = Robolectric.setupActivity(FavVideoActivity.class);
		// Favourites arrive asynchronously, so the test polls until the single favourite, video 2,
		// is present.
		TestBackend.idleUntil(() -> activity.lists.size() == 1);
		assertEquals(2, activity.lists.get(0).getVid());

		slideDelete(activity, 0);
		// Removal completes only after the server replies, so the list is polled before the toast
		// and server state are checked.
		TestBackend.idleUntil(() -> activity.lists.isEmpty());
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		synchronized (backend.server().state()) {
			assertFalse(backend.server().state().isFavorite(1, 2));
		}

		// A video favoured on its own screen comes back through the event bus.
		VideoInfo favoured = new VideoInfo();
		favoured.setVid(3);
		// With isDelete set to 1 the event still leads to video 3 being listed first, as the
		// checks below show.
		favoured.setIsDelete(1);
		EventBus.getDefault().post(favoured);
		// The checks follow the post with no idling, so the screen must handle the event before
		// post returns.
		assertEquals(3, activity.lists.get(0).getVid());
		assertEquals(View.GONE, activity.emptyView.getVisibility());
	}

	@Test
	public void loggedOutTheLocalFavouritesAreListedAndRemoved() {
		VideoInfo video = new VideoInfo();
		video.setVid(7);
		video.setTitle("Saved on the phone");
		// The listed title comes from the video record, so the video and the favourite are both
		// written under vid 7.
		new VideoInfoModel(RuntimeEnvironment.getApplication()).insert(video);
		FavVideo fav = new FavVideo();
		fav.setVid(7);
		fav.setTime(1500000000);
		FavModel model = new FavModel(RuntimeEnvironment.getApplication());
		model.insert(fav);

		FavVideoActivity activity = Robolectric.setupActivity(FavVideoActivity.class);
		assertEquals("Saved on the phone", activity.lists.get(0).getTitle());
		slideDelete(activity, 0);
		// No idling is needed: the logged-out path updates the list and the database before the
		// click returns.
		assertTrue(activity.lists.isEmpty());
		assertTrue(model.select().isEmpty());
	}
}
