package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class EditDiuPinActivityTest {
	private BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = TestBackend.start();
		TestBackend.login("13800000001", "pass1234");
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	private static EditDiuPinActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDiuPinActivity.class)
				.putExtra(EditDiuPinActivity.TYPE, type);
		return Robolectric.buildActivity(EditDiuPinActivity.class, intent).setup().get();
	}

	private static void typeAndSend(EditDiuPinActivity activity, String text) {
		((EditText) activity.findViewById(R.id.diupinEditText)).append(text);
		activity.findViewById(R.id.sendDiupinBtn).performClick();
	}

	@Test
	public void sendsATextPostInATopicForReview() throws Exception {
		SelectSendActivity chooser = Robolectric.setupActivity(SelectSendActivity.class);
		chooser.findViewById(R.id.sendText).performClick();
		assertTrue(chooser.isFinishing());
		EditDiuPinActivity activity = Robolectric.buildActivity(EditDiuPinActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();

		activity.findViewById(R.id.talkLayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		SelectTalkActivity picker = Robolectric.buildActivity(SelectTalkActivity.class, pick.intent).setup().get();
		TestBackend.idleUntil(() -> picker.lists.size() == 4);
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 3, 0);
		shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("#Home kitchen#", ((EditText) activity.findViewById(R.id.diupinEditText)).getText().toString());

		int before = server.state().posts.size();
		typeAndSend(activity, "Noodles with an egg tonight");
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.state().posts.size());
		BackendState.Post post = server.state().posts.get(before + 1);
		assertEquals("Noodles with an egg tonight", post.content);
		assertEquals(3, post.topic_id);
		assertEquals(3, post.content_type);
		assertEquals(Collections.singletonList("吐槽"), post.tags);
		assertEquals(1, post.uid);
		assertEquals(0, post.status);
	}

	@Test
	public void refusesAPostWithoutImageTextOrTag() {
		int before = server.state().posts.size();
		EditDiuPinActivity image = open(EditDiuPinActivity.IMAGE_TYPE);
		typeAndSend(image, "A picture of the sea");
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		EditDiuPinActivity text = open(EditDiuPinActivity.TEXT_TYPE);
		typeAndSend(text, "Hi!");
		assertEquals("最少需要输入5个字符", ShadowToast.getTextOfLatestToast());
		// Tapping the default tag takes it away.
		((ViewGroup) text.findViewById(R.id.tagLayout)).getChildAt(0).performClick();
		typeAndSend(text, " How are you?");
		assertEquals("最少需要选择一个标签", ShadowToast.getTextOfLatestToast());

		assertFalse(text.isFinishing());
		assertEquals(before, server.state().posts.size());
	}
}
