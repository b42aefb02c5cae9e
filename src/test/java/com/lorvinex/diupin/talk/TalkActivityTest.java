/*
 * Opens the topic screen for topic 1 and checks it against the backend's seed data. The checks
 * cover the topic's title, its participant and post counts, and the newest-first order of its
 * posts. The test also checks that the send button leads to the screen for choosing what to post.
 */
package com.lorvinex.diupin.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.send.SelectSendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void showsTheTopicAndItsPostsAndOffersToPost() throws Exception {
		// The topic id travels as the TALK_ID extra, so the activity must be built from this
		// intent rather than with setupActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class)
				.putExtra(TalkActivity.TALK_ID, 1);
		TalkActivity activity = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
		// The wait covers both the two posts and a non-empty title, since the assertions below
		// read both and they arrive separately.
		TestBackend.idleUntil(() -> activity.lists.size() == 2
				&& ((TextView) activity.findViewById(R.id.talkName)).length() > 0);

		assertEquals("#My pet#", ((TextView) activity.findViewById(R.id.talkName)).getText().toString());
		// The label joins the participant count and post count of the seed topic, here 2 and 2.
		assertEquals("2人参与 | 2个帖子", ((TextView) activity.findViewById(R.id.talkNumText)).getText().toString());
		// Newest first: the dog, then the cat in the box.
		assertEquals(3, activity.lists.get(0).getId());
		assertEquals(1, activity.lists.get(1).getId());

		activity.findViewById(R.id.sendBtn).performClick();
		assertEquals(SelectSendActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
