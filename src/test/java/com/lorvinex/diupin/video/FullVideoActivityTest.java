/*
 * Tests DiuVideoView2 playback and its hand-off to FullVideoActivity, with media registered per
 * data source on ShadowMediaPlayer. DiuVideoView2.getPlayingVideo() exposes one shared
 * playing-video holder. The tests read its player to check that playback survives the move to full
 * screen, stops after a source error and moves over when a second view starts. Idling the main
 * looper drives the shadow player's clock, so the idleFor durations below are simulated playback
 * milliseconds.
 */
package com.lorvinex.diupin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {
    /**
     * Only used as the key for the shadow player's registered media info.
     */
    private static final String URL = "http://127.0.0.1:9/files/clip.mp4";
    @Rule
    public final TestBackend backend = new TestBackend();

    /** An inline view plays, goes full screen, the full screen plays on to the end and goes back. */
    @Test
    public void fullScreenContinuesAndReturnsOnCompletion() throws Exception {
        // Registers a clip of 10000 ms with no preparation delay for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity host = Robolectric.setupActivity(Activity.class);
        DiuVideoView2 inline = new DiuVideoView2(host);
        host.setContentView(inline);
        VideoInfo info = new VideoInfo();
        info.setTitle("Clip");
        inline.setVideoInfo(info);
        // Sets the source without preparing it; preparation starts with the play click.
        inline.setVideoPathNoPrepare(URL);

        inline.findViewById(R.id.video_play_start).performClick();
        // Lets the asynchronous prepare finish so that playback is running before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DiuVideoView2.getPlayingVideo().getPlayer().isPlaying());
        // Moves playback to about 4000 ms, so the full-screen check below can see that the
        // position carried over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        // A tap on the view brings up the control frame, which holds the full-screen button.
        inline.performClick();
        assertEquals(View.VISIBLE, inline.findViewById(R.id.video_control_frame).getVisibility());
        assertEquals(View.VISIBLE, inline.findViewById(R.id.video_full_screen).getVisibility());
        inline.findViewById(R.id.video_full_screen).performClick();
        // The started activity is only recorded; the test builds it itself from this intent.
        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        ActivityController<FullVideoActivity> controller = Robolectric.buildActivity(FullVideoActivity.class, full).setup();
        FullVideoActivity activity = controller.get();
        assertEquals("Clip", ((TextView) activity.findViewById(R.id.video_full_title)).getText().toString());
        // Full screen keeps using the shared playing holder. Its player is still running and has
        // not gone back before the 4000 ms reached inline.
        assertTrue(DiuVideoView2.getPlayingVideo().getPlayer().isPlaying());
        assertTrue(DiuVideoView2.getPlayingVideo().getPlayer().getCurrentPosition() >= 4000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_full_screen).getVisibility());

        // From about 4000 ms, another 7000 ms passes the 10000 ms end. Completion finishes the
        // full-screen activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertTrue(activity.isFinishing());
        // After the finishing activity pauses, the inline view is expected to show its completion
        // controls with the player stopped.
        controller.pause();
        assertEquals(View.VISIBLE, inline.findViewById(R.id.video_complete_control).getVisibility());
        assertFalse(DiuVideoView2.getPlayingVideo().getPlayer().isPlaying());
    }

    /** A source that can't be played leaves the view on its cover with the start button. */
    @Test
    public void unplayableSourceGoesBackToTheCover() {
        // Makes setting this data source throw the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new java.io.IOException("no such file"));
        Activity host = Robolectric.setupActivity(Activity.class);
        DiuVideoView2 inline = new DiuVideoView2(host);
        host.setContentView(inline);
        inline.setVideoPathNoPrepare(URL);
        // Starts playback directly instead of through the start button.
        inline.playStart();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the shared holder has no player left.
        assertNull(DiuVideoView2.getPlayingVideo().getPlayer());
        assertEquals(View.VISIBLE, inline.findViewById(R.id.video_play_start).getVisibility());
    }

    /** One video plays at a time: starting another view's video puts the first back on its cover. */
    @Test
    public void startingAnotherVideoStopsTheFirst() {
        String other = "http://127.0.0.1:9/files/other.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity host = Robolectric.setupActivity(Activity.class);
        // Two views share one layout, and each has its own registered 10000 ms source.
        android.widget.LinearLayout rows = new android.widget.LinearLayout(host);
        DiuVideoView2 first = new DiuVideoView2(host);
        DiuVideoView2 second = new DiuVideoView2(host);
        rows.addView(first);
        rows.addView(second);
        host.setContentView(rows);
        first.setVideoPathNoPrepare(URL);
        second.setVideoPathNoPrepare(other);
        first.playStart();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the second view while the first is still playing.
        second.playStart();
        shadowOf(Looper.getMainLooper()).idle();
        // The first view shows its start button again, and the playing second view hides its own.
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_play_start).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.video_play_start).getVisibility());
        // The shared holder now points at the second view's path.
        assertTrue(DiuVideoView2.getPlayingVideo().isCurrentVideoPath(new String[]{other}));
        assertTrue(DiuVideoView2.getPlayingVideo().getPlayer().isPlaying());
    }
}
