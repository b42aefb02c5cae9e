/*
 * Drives the send tab from a hosted SendFragment through recording a video and then opening the
 * publish and link screens. No MainActivity hosts the fragment here, so the test feeds the
 * recorder's result straight into the fragment's onActivityResult. The publish screen must receive
 * a local VideoInfo built from that result.
 */
package com.lorvinex.diupin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.duanqu.qupai.recorder.RecorderActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.send.SendLinkActivity;
import com.lorvinex.diupin.send.VideoInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@After
	public void stop() {
		HostActivity.destroyAll();
	}

	/** MainActivity hands the recorder's answer (request 274) on to the send tab. */
	@Test
	public void theSendTabRecordsAndOpensThePublishScreen() throws Exception {
		TestBackend.login("13800000002", "pass1234");
		SendFragment fragment = new SendFragment();
		HostActivity host = HostActivity.host(fragment);
		fragment.getView().findViewById(R.id.sendVideoLayout).performClick();
		// Tapping the video row must start the recorder for a result under
		// SendFragment.REQUEST_CODE.
		ShadowActivity.IntentForResult record = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(SendFragment.REQUEST_CODE, record.requestCode);
		// The recorder is built from the captured intent, so the result it sets is the one a real
		// round trip would return.
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record.intent).setup().get();
		fragment.onActivityResult(record.requestCode, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

		Intent publish = shadowOf(host).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), publish.getComponent().getClassName());
		VideoInfo info = (VideoInfo) publish.getSerializableExtra("dpInfo");
		assertTrue(info.isLocal());
		// The duration of 3 comes from the recorder's result, carried into the VideoInfo passed
		// on.
		assertEquals(3, info.getDuration());

		// The link row starts the link screen directly, with no result expected.
		fragment.getView().findViewById(R.id.sendLinkLayout).performClick();
		assertEquals(SendLinkActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
