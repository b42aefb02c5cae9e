/*
 * Checks the local stores in the sql.model package: per-user push counts, capped favourites,
 * capped play history and stored accounts, all built on the Robolectric application context. Each
 * test writes rows through a model and reads them back through the same or a fresh model. The
 * assertions therefore cover what the stores keep, including their size limits and ordering.
 */
package com.lorvinex.diupin.sql.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvinex.diupin.entity.FavVideo;
import com.lorvinex.diupin.entity.HisPlay;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.entity.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pushModelCountsUnreadPerTypeAndUser() {
		// The model is bound to user 7; the same message updated twice keeps only the latest
		// unread count, 5, rather than adding 3 + 5 = 8.
		PushModel model = new PushModel(context, 7);
		PushMessage comment = new PushMessage(2, "comment", "a reply");
		comment.setUnreadNum(3);
		model.updataMessage(comment);
		comment.setUnreadNum(5);
		model.updataMessage(comment);

		assertEquals(5, model.getUnreadCount(2));
		assertEquals(0, model.getUnreadCount(1));
		// A model for user 8 sees none of user 7's counts, so counts are kept per user as well as
		// per message type.
		assertEquals(0, new PushModel(context, 8).getUnreadCount(2));

		model.clearUnread(2);
		assertEquals(0, model.getUnreadCount(2));
	}

	@Test
	public void favouritesAreCappedAndNewestFirst() {
		FavModel fav = new FavModel(context);
		VideoInfoModel videos = new VideoInfoModel(context);
		// Inserts 51 videos and 51 favourites with times 1001 to 1051; the store keeps 50 and the
		// 51st is the one missing, so a full favourites store refuses new rows instead of evicting
		// old ones.
		for (int vid = 1; vid <= 51; vid++) {
			VideoInfo video = new VideoInfo();
			video.setVid(vid);
			video.setTitle("video " + vid);
			videos.insert(video);
			fav.insert(favourite(vid, 1000 + vid));
		}
		assertEquals(50, fav.find().size());
		assertFalse(fav.isExit(51));

		// select returns VideoInfo rows carrying the title from the video store and the
		// favourite's time, newest time first, so entry 0 is video 50 at 1050.
		List<VideoInfo> list = fav.select();
		assertEquals("video 50", list.get(0).getTitle());
		assertEquals(1050, list.get(0).getTime());

		// Deleting by video id removes the newest favourite, so video 49 moves to the front.
		fav.delete(50);
		assertFalse(fav.isExit(50));
		assertEquals("video 49", fav.select().get(0).getTitle());
	}

	@Test
	public void historyEvictsAtFiftyAndClears() {
		HisPlayModel his = new HisPlayModel(context);
		// History works the other way round from favourites: after 51 inserts with times 1 to 51,
		// the oldest, video 1, is evicted and the newest, 51, is kept.
		for (int vid = 1; vid <= 51; vid++) {
			HisPlay play = new HisPlay();
			play.setVid(vid);
			play.setTime(vid);
			his.insert(play);
		}
		assertEquals(50, his.find().size());
		assertFalse(his.isExit(1));
		assertTrue(his.isExit(51));

		his.clearTable();
		assertEquals(0, his.find().size());
	}

	@Test
	public void accountsInsertFindAndUpdate() {
		UserDataModel users = new UserDataModel(context);
		assertNull(users.findAccount(12));
		UserInfo user = new UserInfo();
		user.setUid(12);
		user.setNickname("first");
		users.insertAccount(user);

		// A second insertAccount for the same uid is ignored and the first nickname stays; only
		// updateAccount replaces the stored row.
		user.setNickname("second");
		users.insertAccount(user);
		assertEquals("first", users.findAccount(12).getNickname());

		users.updateAccount(user);
		assertEquals("second", users.findAccount(12).getNickname());
		assertTrue(users.isAccountExist(12));
	}

	private static FavVideo favourite(int vid, int time) {
		FavVideo fav = new FavVideo();
		fav.setVid(vid);
		fav.setTime(time);
		return fav;
	}
}
