/*
 * Runs OneFrameActivity in its ACTION_PLAY_LOAD mode on one 1 KB placeholder file, which the
 * shadow player knows as a 5000 ms clip. After setup and idling, it checks that the frame cover
 * and tip are visible and that moving the seek bar updates the time label. It also checks that
 * confirming without a captured frame shows a toast and keeps the screen open.
 */
package com.lorvinex.diupin.video.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvinex.diupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's player plays no pixels and its TextureView never becomes available, so no frame can
 * be read: the test goes as far as the picker playing the video and refusing to confirm without a
 * frame.
 */
@RunWith(RobolectricTestRunner.class)
public class OneFrameActivityTest {

	@Test
	public void playsTheVideoThroughToCollectFramesAndConfirmsOnlyWithAFrame() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		// The 1024 zero bytes only need to exist; playback comes from the registered media info.
		out.write(new byte[1024]);
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFrameActivity.class)
				.setAction(OneFrameActivity.ACTION_PLAY_LOAD)
				.putExtra(OneFrameActivity.EXTRA_VIDEO_PATHS, new String[]{video.getPath()});
		OneFrameActivity activity = Robolectric.buildActivity(OneFrameActivity.class, intent).setup().get();
		// Lets preparation complete, so the activity has entered its loaded-play state.
		shadowOf(Looper.getMainLooper()).idle();

		// Prepared: loaded mode plays the video under the frame cover.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_cover).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.label_tip).getVisibility());
		SeekBar seekBar = activity.findViewById(R.id.seek_bar);
		seekBar.setProgress(seekBar.getMax() / 2);
		// Half the bar is 2500 ms, shown in whole seconds as 00:02 over the 00:05 total.
		assertEquals("00:02/00:05", ((TextView) activity.findViewById(R.id.label_time)).getText().toString());

		activity.findViewById(R.id.btn_confirm).performClick();
		// With no frame captured, confirm shows a toast saying the cover was not captured, and the
		// activity stays open.
		assertEquals("并未成功截取封面", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
