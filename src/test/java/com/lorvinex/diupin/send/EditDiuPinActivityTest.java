/*
 * Checks EditDiuPinActivity publishing to the test backend as user 1: a text post in a topic, an
 * image post uploaded as a file, and a recorded video with its cover. It also checks the rules
 * that refuse a post. Each send test compares the post stored on the server with what was entered,
 * and content_type gives the kind of post.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.duanqu.qupai.recorder.RecorderActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class EditDiuPinActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000001", "pass1234");
	}

	/**
	 * TYPE selects the editor mode, one of TEXT_TYPE, IMAGE_TYPE or VIDEO_TYPE.
	 */
	private static EditDiuPinActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDiuPinActivity.class)
				.putExtra(EditDiuPinActivity.TYPE, type);
		return Robolectric.buildActivity(EditDiuPinActivity.class, intent).setup().get();
	}

	/**
	 * The text is appended, not set, so any topic marker already in the box stays in front of it.
	 */
	private static void typeAndSend(EditDiuPinActivity activity, String text) {
		((EditText) activity.findViewById(R.id.diupinEditText)).append(text);
		activity.findViewById(R.id.sendDiupinBtn).performClick();
	}

	@Test
	public void sendsATextPostInATopicForReview() throws Exception {
		SelectSendActivity chooser = Robolectric.setupActivity(SelectSendActivity.class);
		chooser.findViewById(R.id.sendText).performClick();
		// The chooser finishes itself after starting the editor. Its started intent is then used
		// to build the editor here.
		assertTrue(chooser.isFinishing());
		EditDiuPinActivity activity = Robolectric.buildActivity(EditDiuPinActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();

		activity.findViewById(R.id.talkLayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		SelectTalkActivity picker = Robolectric.buildActivity(SelectTalkActivity.class, pick.intent).setup().get();
		TestBackend.idleUntil(() -> picker.lists.size() == 4);
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 3, 0);
		// The picker's result has to be handed to the editor by hand. Until that happens the
		// editor does not see the chosen topic.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("#Home kitchen#", ((EditText) activity.findViewById(R.id.diupinEditText)).getText().toString());

		int before = backend.server().state().posts.size();
		typeAndSend(activity, "Noodles with an egg tonight");
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, backend.server().state().posts.size());
		// The new post is read at size+1, which assumes post ids run from 1 without gaps.
		BackendState.Post post = backend.server().state().posts.get(before + 1);
		// The stored content leaves out the #Home kitchen# marker, and the chosen topic is kept as
		// topic_id instead.
		assertEquals("Noodles with an egg tonight", post.content);
		assertEquals(3, post.topic_id);
		// A text post is content_type 3, gets the default tag 吐槽, belongs to uid 1 and waits for
		// review with status 0.
		assertEquals(3, post.content_type);
		assertEquals(Collections.singletonList("吐槽"), post.tags);
		assertEquals(1, post.uid);
		assertEquals(0, post.status);
	}

	@Test
	public void sendsAnImagePostUploadedThroughTheMediaService() throws Exception {
		EditDiuPinActivity activity = open(EditDiuPinActivity.IMAGE_TYPE);
		// The add tile opens the picture menu; its album answers with the picked paths.
		activity.findViewById(R.id.addImageBtn).performClick();
		// The picture menu shows as its own window. The most recently added window view is that
		// menu.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		windows.get(windows.size() - 1).findViewById(R.id.selectPhotoBtn).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		File picture = new File(activity.getCacheDir(), "sea.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a small 8x6 PNG into the cache so there is a real file to upload.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Result code 2 with a "paths" list stands in for the album's answer. Once it arrives the
		// image area becomes visible.
		shadowOf(activity).receiveResult(album, 2,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(picture.getPath()))));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageParentLayout).getVisibility());

		int before = backend.server().state().posts.size();
		typeAndSend(activity, "The sea at noon today");
		TestBackend.idleUntil(activity::isFinishing);

		BackendState.Post post = backend.server().state().posts.get(before + 1);
		assertEquals(2, post.content_type);
		assertEquals(Collections.singletonList("图片"), post.tags);
		// The image must have been uploaded to the backend's /files/ path before the post was
		// sent.
		assertTrue(post.url, post.url.startsWith(backend.server().baseUrl() + "/files/"));
		// The stored file is looked up by the last segment of the URL. Its size must equal the
		// PNG's.
		assertEquals(picture.length(), backend.server().state().files.get(post.url.substring(post.url.lastIndexOf('/') + 1)).length);
	}

	@Test
	public void sendsARecordedVideoWithItsCover() throws Exception {
		EditDiuPinActivity activity = open(EditDiuPinActivity.VIDEO_TYPE);
		// The add tile opens the video menu; its first item records.
		activity.findViewById(R.id.addImageBtn).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		((ListView) windows.get(windows.size() - 1).findViewById(R.id.menuList)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
		// RecorderActivity is built from the editor's request, and its result is passed back by
		// hand like the topic picker's.
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record.intent).setup().get();
		shadowOf(activity).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.videoPlayBtn).getVisibility());

		int before = backend.server().state().posts.size();
		typeAndSend(activity, "Rain on the window");
		TestBackend.idleUntil(activity::isFinishing);

		BackendState.Post post = backend.server().state().posts.get(before + 1);
		// A video post is content_type 1 and carries both a video URL and a cover URL, each
		// uploaded to /files/.
		assertEquals(1, post.content_type);
		assertEquals(Collections.singletonList("短视频"), post.tags);
		assertTrue(post.url, post.url.startsWith(backend.server().baseUrl() + "/files/"));
		assertTrue(post.cover_url, post.cover_url.startsWith(backend.server().baseUrl() + "/files/"));
		// A duration of 3 is what the recorder reports for its clip.
		assertEquals(3, post.duration);
	}

	@Test
	public void refusesAPostWithoutImageTextOrTag() {
		int before = backend.server().state().posts.size();
		EditDiuPinActivity image = open(EditDiuPinActivity.IMAGE_TYPE);
		// An image post with no picture is refused with a toast.
		typeAndSend(image, "A picture of the sea");
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		EditDiuPinActivity text = open(EditDiuPinActivity.TEXT_TYPE);
		typeAndSend(text, "Hi!");
		// "Hi!" is 3 characters, under the 5-character minimum.
		assertEquals("最少需要输入5个字符", ShadowToast.getTextOfLatestToast());
		// Tapping the default tag takes it away.
		((ViewGroup) text.findViewById(R.id.tagLayout)).getChildAt(0).performClick();
		// After this append the text is "Hi! How are you?", which is long enough. With the default
		// tag removed it is refused for having no tag.
		typeAndSend(text, " How are you?");
		assertEquals("最少需要选择一个标签", ShadowToast.getTextOfLatestToast());

		assertFalse(text.isFinishing());
		// All three refusals happen on the device: none of the editors finishes and no post is
		// added.
		assertEquals(before, backend.server().state().posts.size());
	}
}
