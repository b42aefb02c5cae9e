/*
 * Exercises the publish entry screen's two ways in, recording and picking a file, first logged in
 * and then logged out. A recording is run through the real recorder activity, and its result is
 * fed back. The test then checks that the screen hands a local VideoInfo to VideoInfoActivity
 * under "dpInfo". Without a login, both entries open LoginActivity and nothing else.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duanqu.qupai.recorder.RecorderActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.login_register.LoginActivity;
import com.lorvinex.diupin.video.search.DVideoFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void aRecordingOpensThePublishScreenAsALocalVideo() throws Exception {
		// Both entry rows need a logged-in user; the second test shows what they do without one.
		TestBackend.login("13800000001", "pass1234");
		SendActivity activity = Robolectric.setupActivity(SendActivity.class);
		activity.findViewById(R.id.sendVideoLayout).performClick();
		// The record row starts the recorder for a result, so the intent is read from the
		// for-result queue.
		ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecorderActivity.class.getName(), record.intent.getComponent().getClassName());

		// Runs the recorder for real, then hands its result code and intent back as if it had
		// returned.
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record.intent).setup().get();
		shadowOf(activity).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

		// A recorder result leads straight to the publish screen, without further input.
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), publish.getComponent().getClassName());
		VideoInfo info = (VideoInfo) publish.getSerializableExtra("dpInfo");
		assertTrue(info.isLocal());
		// Form 2 marks a recording; the link flow in SendLinkActivityTest yields form 3.
		assertEquals(2, info.getForm());
		assertEquals(3, info.getDuration());
		// Source and poster must be real non-empty files, because VideoInfoActivity uploads them.
		assertTrue(new File(info.getSource_url()).length() > 0);
		assertTrue(new File(info.getPoster()).length() > 0);

		activity.findViewById(R.id.selectVideoLayout).performClick();
		assertEquals(DVideoFileActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void withoutLoginEachWayAsksForLoginFirst() {
		SendActivity activity = Robolectric.setupActivity(SendActivity.class);
		activity.findViewById(R.id.sendVideoLayout).performClick();
		// The login screen opens after a short delay, so the main looper clock is moved 300 ms
		// before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.selectVideoLayout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Each click started only the login screen, never the recorder or the file picker.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
