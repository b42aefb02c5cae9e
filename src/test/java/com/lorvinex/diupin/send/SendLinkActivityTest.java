/*
 * Covers the link-publish screen. The next button is enabled only for a full link; a tap sends the
 * link to the test backend for parsing, and the answer opens VideoInfoActivity with a remote
 * VideoInfo. A link the backend rejects shows the server's reason as a toast and starts nothing.
 * The help button opens a WebActivity with the guide's address in a "url" extra.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendLinkActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void aParsedLinkOpensThePublishScreenWithItsTitle() throws Exception {
		SendLinkActivity activity = Robolectric.setupActivity(SendLinkActivity.class);
		EditText link = activity.findViewById(R.id.linkEditText);
		link.setText("v.example");
		// A bare host without a scheme keeps the button disabled; a full http address enables it.
		assertFalse(activity.findViewById(R.id.nextBtn).isEnabled());
		link.setText("http://v.example/clips/sunset-walk");
		assertTrue(activity.findViewById(R.id.nextBtn).isEnabled());

		activity.findViewById(R.id.nextBtn).performClick();
		// Parsing is a network round trip, so the test waits until some activity has been started.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), publish.getComponent().getClassName());
		VideoInfo info = (VideoInfo) publish.getSerializableExtra("dpInfo");
		// The expected title is the link's final path segment, while the source keeps the whole
		// link.
		assertEquals("sunset-walk", info.getTitle());
		assertEquals("http://v.example/clips/sunset-walk", info.getSource_url());
		assertFalse(info.isLocal());
		// Form 3 and isLocal false tell VideoInfoActivity to publish by address, without
		// uploading.
		assertEquals(3, info.getForm());

		activity.findViewById(R.id.sendHelpBtn).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://wap.site.example/html/fabuzhinan.html", help.getStringExtra("url"));
	}

	@Test
	public void aLinkTheServerCannotParseShowsItsReasonAndStays() throws Exception {
		SendLinkActivity activity = Robolectric.setupActivity(SendLinkActivity.class);
		((EditText) activity.findViewById(R.id.linkEditText)).setText("ftp://files.example/clip.mp4");
		activity.findViewById(R.id.nextBtn).performClick();
		TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast shows the backend's message text as given.
		assertEquals("not a link: ftp://files.example/clip.mp4", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
