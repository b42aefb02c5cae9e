/*
 * Runs the two frame screens on Robolectric's media shadows, with no backend rule. Only the
 * polling helper from TestBackend is used. The preview screen must start playing its video. The
 * picker must take the frame at the dragged position and return it as a file in the pick-frame
 * folder. The shadow player and retriever answer for a path only because media info and frames are
 * registered for it beforehand.
 */
package com.lorvinex.diupin.video.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.SeekBar;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.video.DiuVideoView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PickFrameActivityTest {

	/** The preview screen plays the video its intent names. */
	@Test
	public void previewPlaysTheGivenVideo() throws Exception {
		// The file is never written; the shadow player plays the path because its media info is
		// registered below.
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
		// A 10000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
		VideoInfo info = new VideoInfo();
		info.setPoster("");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickFrameActivity2.class)
				.putExtra(PickFrameActivity2.EXTRA_VIDEO_PATH, path).putExtra("videoInfo", info);
		Robolectric.buildActivity(PickFrameActivity2.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Checks the player of the view that is playing now, not the activity's own fields.
		assertTrue(DiuVideoView2.getPlayingVideo().getPlayer().isPlaying());
	}

	/** Dragging the bar of a long video grabs the frame there; confirming returns it as a file. */
	@Test
	public void dragAndConfirmReturnsTheFrameAsAFile() throws Exception {
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4").getPath();
		// A 200000 ms duration, so the middle of the video is at 100000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
		Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
		// The colour is arbitrary; only the width is checked at the end.
		frame.eraseColor(0xff3366cc);
		// The player seeks in the background and plays on, so the grab lands a little after the thumb.
		for (long ms = 100000; ms < 101000; ms++) {
			// The retriever keys frames in microseconds, so every millisecond from 100000 to
			// 100999 gets the same frame.
			ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickFrameActivity.class)
				.putExtra(PickFrameActivity.EXTRA_VIDEO_PATH, path);
		ActivityController<PickFrameActivity> controller = Robolectric.buildActivity(PickFrameActivity.class, intent).setup();
		PickFrameActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		SeekBar bar = activity.findViewById(R.id.seek_bar);
		// Half of the bar's range, matching the frames placed around half of the 200000 ms
		// duration.
		bar.setProgress(bar.getMax() / 2);
		activity.onStartTrackingTouch(bar);
		// Advances the main looper's clock by 400 ms so the delayed work posted during the drag
		// runs before the drag ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		activity.onStopTrackingTouch(bar);
		// The wait shown while the player seeks there goes once it is there.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
		activity.findViewById(R.id.confirmBtn).performClick();
		// Polls for finishing, since saving the frame may not complete within one idle.
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		File file = new File(shadowOf(activity).getResultIntent().getData().getPath());
		// The result's file lies directly in the pick-frame folder.
		assertEquals(RootFile.getPickFrameDir(), file.getParentFile());
		// A width of 32 matches the registered frame, so the saved file holds the grabbed frame.
		assertEquals(32, BitmapFactory.decodeFile(file.getPath()).getWidth());
	}
}
