/*
 * Tests the publish form with a logged-in user against the test backend. It covers a recording, a
 * gallery video and a link, each published through send. send picks a category chip and a tag chip
 * and types a title. Then it checks that MyVideoActivity opens and that exactly one video was
 * added to the backend state. The local cases also compare the bytes the server stored with the
 * files on disk. The link case checks that nothing was uploaded.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.userData.MyVideoActivity;
import com.lorvinex.diupin.video.picture.OneFrameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	/**
	 * setUp writes each of these with its own file name as content, so they are non-empty and
	 * their bytes differ.
	 */
	private File video;
	private File poster;

	@Before
	public void setUp() throws Exception {
		// Login comes first, because send checks that the stored post_uid is the logged-in user,
		// 1.
		TestBackend.login("13800000001", "pass1234");
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		video = new File(dir, "rec.mp4");
		poster = new File(dir, "rec.jpg");
		for (File f : new File[]{video, poster}) {
			FileOutputStream out = new FileOutputStream(f);
			out.write(f.getName().getBytes("UTF-8"));
			out.close();
		}
	}

	private static VideoInfoActivity open(VideoInfo info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class).putExtra("dpInfo", info);
		return Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
	}

	/**
	 * An isYasuo of 0 gives form 2, as a recording has; any other value gives form 0. For example,
	 * local(1) builds the gallery-style video of the second test. Both use the 480x480 poster and
	 * a 3-second duration.
	 */
	private VideoInfo local(int isYasuo) {
		VideoInfo info = new VideoInfo();
		info.setIsLocal(true);
		info.setSource_url(video.getPath());
		info.setPoster(poster.getPath());
		info.setPoster_width(480);
		info.setPoster_height(480);
		info.setDuration(3);
		info.setIsYasuo(isYasuo);
		info.setForm(isYasuo == 0 ? 2 : 0);
		return info;
	}

	/**
	 * Every child must have a tagText view; the first child whose label matches exactly is
	 * returned, or null when none does.
	 */
	private static View chip(ViewGroup layout, String text) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView tagText = layout.getChildAt(i).findViewById(R.id.tagText);
			if (tagText.getText().toString().equals(text)) {
				return layout.getChildAt(i);
			}
		}
		return null;
	}

	/** Titles, picks a category and one of its tags, sends, and waits for MyVideoActivity. */
	private BackendState.Video send(VideoInfoActivity activity, String title, String cate, String tag) throws Exception {
		// The count is taken before sending, so exactly one new stored video can be asserted
		// afterwards.
		int before = backend.server().state().videos.size();
		chip(activity.findViewById(R.id.cateLayout), cate).performClick();
		chip(activity.findViewById(R.id.tagLayout), tag).performClick();
		((EditText) activity.findViewById(R.id.desEdit)).setText(title);
		assertTrue(activity.findViewById(R.id.sendBtn).isEnabled());
		activity.findViewById(R.id.sendBtn).performClick();
		// Publishing is asynchronous; a started activity is the sign that it is done.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Backend state is read under its own lock, since the server writes it on another thread.
		synchronized (backend.server().state()) {
			assertEquals(before + 1, backend.server().state().videos.size());
			BackendState.Video stored = null;
			// After the loop, stored holds the last value the map iterates, and the checks below
			// treat it as the new video.
			for (BackendState.Video v : backend.server().state().videos.values()) {
				stored = v;
			}
			assertEquals(title, stored.title);
			assertEquals(Arrays.asList(tag), stored.tags);
			assertEquals(1, stored.post_uid);
			return stored;
		}
	}

	/**
	 * Maps a stored URL to its file name, the text after the last '/', and returns the bytes the
	 * server holds under that name. For example, a URL ending "/files/x.mp4" looks up "x.mp4"; an
	 * unknown name gives null.
	 */
	private byte[] served(String url) {
		synchronized (backend.server().state()) {
			return backend.server().state().files.get(url.substring(url.lastIndexOf('/') + 1));
		}
	}

	@Test
	public void aRecordingIsUploadedWithAPickedPosterAndPublishedWithATagAddedForItsCategory() throws Exception {
		VideoInfoActivity activity = open(local(0));
		// videoInfo's key is filled in asynchronously after opening; the chips and send depend on
		// the screen being ready.
		TestBackend.idleUntil(() -> activity.videoInfo.getKey() != null);
		ViewGroup tags = activity.findViewById(R.id.tagLayout);
		// Picking Pets fills the tag row with that category's tags, Cats among them.
		chip(activity.findViewById(R.id.cateLayout), "Pets").performClick();
		assertNotNull(chip(tags, "Cats"));

		// The add chip opens a dialog; the typed tag is kept in config under a category-specific
		// key and is shown among Pets' tags.
		chip(tags, "+添加标签").performClick();
		Dialog window = ShadowDialog.getLatestDialog();
		((EditText) window.findViewById(R.id.commentEditText)).setText("Kitty");
		window.findViewById(R.id.commentSendBtn).performClick();
		assertFalse(window.isShowing());
		assertEquals("Kitty", DiuPinConfig.getStringByKey("localCatePets101"));
		// Tags are per category: after switching to Outdoors the custom Kitty chip is gone, and
		// send brings it back by picking Pets again.
		chip(activity.findViewById(R.id.cateLayout), "Outdoors").performClick();
		assertEquals(null, chip(tags, "Kitty"));

		// The poster picker gets only the video path, in a one-element array.
		activity.findViewById(R.id.editPoster).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(OneFrameActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(OneFrameActivity.ACTION_PLAY_LOAD, pick.getAction());
		assertArrayEquals(new String[]{video.getPath()}, pick.getStringArrayExtra(OneFrameActivity.EXTRA_VIDEO_PATHS));
		// The picked frame comes back as a file URI with RESULT_OK; the uploaded poster must match
		// its bytes, not the original poster file.
		File frame = new File(RootFile.getPickFrameDir(), "picked_jpg");
		Files.write(frame.toPath(), "picked frame".getBytes("UTF-8"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(frame)));

		BackendState.Video stored = send(activity, "A cat in a box", "Pets", "Kitty");
		assertEquals(1, stored.cate);
		// A recording is stored without transcoding, and its file key is the CRC32 of its local
		// path.
		assertFalse(stored.need_transcode);
		assertEquals(DiuPinConfig.crc32(video.getPath()), stored.file_key);
		assertArrayEquals(Files.readAllBytes(video.toPath()), served(stored.source_url));
		assertArrayEquals(Files.readAllBytes(frame.toPath()), served(stored.poster));
	}

	@Test
	public void aVideoFromTheGalleryGoesThroughMediaUploadAndWaitsForTranscoding() throws Exception {
		VideoInfoActivity activity = open(local(1));
		// The key must be set before sending, just as in the recording test.
		TestBackend.idleUntil(() -> activity.videoInfo.getKey() != null);
		BackendState.Video stored = send(activity, "Ridge at dawn", "Outdoors", "Hiking");
		assertEquals(2, stored.cate);
		// A form-0 video taken from the gallery is flagged for transcoding, unlike the recording.
		assertTrue(stored.need_transcode);
		assertArrayEquals(Files.readAllBytes(video.toPath()), served(stored.source_url));
	}

	@Test
	public void aLinkIsPublishedByItsAddressWithoutUpload() throws Exception {
		VideoInfo link = new VideoInfo();
		link.setSource_url("http://v.example/clips/sunset-walk");
		link.setTitle("sunset-walk");
		// The poster is already on the server, so the link needs no upload at all.
		link.setPoster(backend.server().baseUrl() + "/img/link-0.png");
		link.setPoster_width(480);
		link.setPoster_height(480);
		link.setForm(3);
		VideoInfoActivity activity = open(link);
		// The link's title is pre-filled into the description box; send then overwrites it.
		assertEquals("sunset-walk", ((EditText) activity.findViewById(R.id.desEdit)).getText().toString());
		BackendState.Video stored = send(activity, "Sunset walk", "Outdoors", "Hiking");
		assertEquals("http://v.example/clips/sunset-walk", stored.source_url);
		assertEquals(backend.server().baseUrl() + "/img/link-0.png", stored.poster);
		assertEquals(2, stored.type);
		int uploads;
		synchronized (backend.server().state()) {
			uploads = backend.server().state().files.size();
		}
		// The server's file store is still empty after publishing, which proves nothing was
		// uploaded.
		assertEquals(0, uploads);
	}
}
