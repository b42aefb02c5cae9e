/*
 * Tests AutnActivity against the seeded backend for two users. User 2 fills in a name, an ID
 * number and three photos and submits them. User 3 already has a refused review with a reason and
 * can start again. open logs in and waits for whichever fragment the user's state brings up. pick
 * feeds a generated PNG into one photo slot through the picture popup and a faked album result.
 */
package com.lorvinex.diupin.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class AutnActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Waits for either fragment because the logged-in user decides which one appears: user 2 gets
	 * the upload form and user 3 the status page in the tests below.
	 */
	private AutnActivity open(String phone) throws Exception {
		TestBackend.login(phone, "pass1234");
		AutnActivity activity = Robolectric.setupActivity(AutnActivity.class);
		TestBackend.idleUntil(() -> activity.uploadPicFragment.getView() != null || activity.statusFragment.getView() != null);
		return activity;
	}

	/** Picks a photo for slot 1..3 the way the album answers the picture menu. */
	private void pick(AutnActivity activity, int slot, int[] buttons, int[] images) throws Exception {
		// Writes a real 40×30 PNG so the activity has a decodable file. The per-slot name keeps
		// TemporaryFolder.newFile from failing on a name it already created.
		File photo = folder.newFile("photo" + slot + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.findViewById(buttons[slot]).performClick();
		// The slot button opens a popup on the application; its select-photo button records the
		// album start that the next line reads.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.selectPhotoBtn).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		// Delivers the album result with request code 2 and the file in the "path" extra.
		shadowOf(activity).receiveResult(album, 2, new Intent().putExtra("path", photo.getPath()));
		ImageView image = (ImageView) activity.findViewById(images[slot]);
		// The image may be loaded after the result returns, so the test waits for the drawable
		// instead of checking at once.
		TestBackend.idleUntil(() -> image.getDrawable() != null);
	}

	@Test
	public void nameIdAndThreePhotosGoToReview() throws Exception {
		AutnActivity activity = open("13800000002");
		((EditText) activity.findViewById(R.id.nameEditText)).setText("Ben");
		((EditText) activity.findViewById(R.id.idEditText)).setText("110105199003030012");
		int[] buttons = {R.id.uploadBtn1, R.id.uploadBtn2, R.id.uploadBtn3};
		int[] images = {R.id.imageView1, R.id.imageView2, R.id.imageView3};
		// Fills slots 0, 1 and 2; the confirm button is checked only after all three are filled.
		for (int slot = 0; slot < 3; slot++) {
			pick(activity, slot, buttons, images);
		}
		assertTrue(activity.findViewById(R.id.comfinBtn).isEnabled());
		activity.findViewById(R.id.comfinBtn).performClick();
		TestBackend.idleUntil(() -> activity.statusFragment.getView() != null);

		// wallets.get(2) is user 2's server record. Status 0, the ID number, and a photo URL under
		// the server's /files/ path show that both the form and an uploaded photo arrived.
		BackendState.Realname sent = backend.server().state().wallets.get(2).realname;
		assertEquals(0, sent.status);
		assertEquals("110105199003030012", sent.idcard_num);
		assertTrue(sent.idcard_by_handed_pic.startsWith(backend.server().baseUrl() + "/files/"));
		assertEquals("您的实名认证资料已提交，请等待工作人员审核。", ((TextView) activity.findViewById(R.id.faildStatusText)).getText().toString());
	}

	@Test
	public void aFailedCheckShowsWhyAndOffersResubmitting() throws Exception {
		AutnActivity activity = open("13800000003");
		// User 3's seed holds a refused review with this reason, so the status page opens showing
		// it.
		assertEquals("审核失败", ((TextView) activity.findViewById(R.id.faildStatusText)).getText().toString());
		assertEquals("The ID photo is not readable", ((TextView) activity.findViewById(R.id.faildText)).getText().toString());
		// Resubmitting swaps the status page back to the upload form.
		activity.findViewById(R.id.reComfinBtn).performClick();
		TestBackend.idleUntil(() -> activity.uploadPicFragment.getView() != null);
	}
}
