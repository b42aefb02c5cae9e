/*
 * Checks the topic picker. It loads its topics from the test backend, and a tap on a row finishes
 * with that topic as a Serializable "talkInfo" extra and RESULT_CODE.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.TalkList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectTalkActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void listsTheTopicsAndReturnsTheOneTapped() throws Exception {
		SelectTalkActivity activity = Robolectric.setupActivity(SelectTalkActivity.class);
		// Topics load asynchronously, so the test waits for all four before tapping.
		TestBackend.idleUntil(() -> activity.lists.size() == 4);

		ListView list = activity.findViewById(R.id.listView);
		// Row 0 is the list's refresh header.
		list.performItemClick(null, 2, 0);

		assertEquals(SelectTalkActivity.RESULT_CODE, shadowOf(activity).getResultCode());
		// With the header at row 0, position 2 is the second topic, which the backend gives id 2.
		TalkList.TalkInfo talk = (TalkList.TalkInfo) shadowOf(activity).getResultIntent().getSerializableExtra("talkInfo");
		assertEquals(2, talk.getId());
		assertEquals("Weekend trip", talk.getName());
	}
}
