/*
 * Checks that the playback screen plays the path from its VEDIO_PATH extra and sizes its layout to
 * the full screen width. The height follows the video's aspect ratio, and the screen closes when
 * playback ends. The prepared and completion listeners are called directly, with a MediaPlayer
 * whose size is fixed.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.lorvinex.diupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

	@Test
	public void playsAtScreenWidthInTheVideosProportionAndClosesAtTheEnd() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
				.putExtra(VideoViewActivity.VEDIO_PATH, "/sdcard/DCIM/clip.mp4");
		VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
		VideoView video = activity.findViewById(R.id.video1);
		// The extra's path reaches the VideoView as its URI string, unchanged.
		assertEquals("/sdcard/DCIM/clip.mp4", shadowOf(video).getVideoURIString());

		// Overrides only the size getters; the activity reads nothing else from the player here.
		MediaPlayer landscape = new MediaPlayer() {
			@Override
			public int getVideoWidth() {
				return 1280;
			}

			@Override
			public int getVideoHeight() {
				return 720;
			}
		};
		// Calling the prepared listener directly runs the sizing code without any real decoding.
		shadowOf(video).getOnPreparedListener().onPrepared(landscape);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		LinearLayout layout = activity.findViewById(R.id.videoLayout);
		assertEquals(screenWidth, layout.getLayoutParams().width);
		// The height is width times 720/1280, truncated to int; for example, a 480-pixel width
		// gives 270.
		assertEquals((int) (screenWidth * (720f / 1280f)), layout.getLayoutParams().height);
		// Playback starts only once the player is prepared and the layout has been sized.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// The end of playback closes the screen.
		shadowOf(video).getOnCompletionListener().onCompletion(landscape);
		assertTrue(activity.isFinishing());
	}
}
