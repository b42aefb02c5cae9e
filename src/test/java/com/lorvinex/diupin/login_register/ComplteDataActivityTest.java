/*
 * Checks the profile completion screen for a logged-in user: changing the avatar, setting the sex,
 * opening the name editor, binding and unbinding accounts, and logging out. setUp logs in before
 * building the activity, so the screen opens with the seeded user. The choices come from popup
 * windows and dialogs that the tests reach through Robolectric's latest-popup and latest-dialog
 * records, and each server change is awaited with idleUntil on the backend state.
 */
package com.lorvinex.diupin.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.image.CropImageActivity;
import com.lorvinex.diupin.userData.UpdateUserDataActivity;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ComplteDataActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	private ComplteDataActivity activity;

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		activity = Robolectric.setupActivity(ComplteDataActivity.class);
	}

	private View popup() {
		// Reads the application's most recent popup window, so it must be called right after the
		// click that opens it.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	@Test
	public void anAlbumPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
		// A real 300 by 200 PNG in the cache dir gives the crop screen a file it can decode.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.findViewById(R.id.userHeadLayout).performClick();
		popup().findViewById(R.id.selectPhotoBtn).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		// Answering the album with code 2 and a path, the way the photo picker answers, sends the
		// picture on to cropping.
		shadowOf(activity).receiveResult(album, 2, new Intent().putExtra("path", picture.getAbsolutePath()));

		Intent cropIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.cropConfirm).performClick();
		// Confirming the crop answers RESULT_CROPPED.
		assertEquals(CropImageActivity.RESULT_CROPPED, shadowOf(crop).getResultCode());
		// Handing the crop result back to the profile screen is what starts the upload.
		shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		String files = backend.server().baseUrl() + "/files/";
		// Both the server's record and the locally kept user must end up with an avatar under the
		// server's /files/ path.
		TestBackend.idleUntil(() -> backend.server().state().users.get(1).avatar.startsWith(files));
		TestBackend.idleUntil(() -> DiuPinConfig.getUserInfo().getAvatar().startsWith(files));
	}

	@Test
	public void theSexIsSentAtOnceAndTheNameRowOpensTheEditor() throws Exception {
		activity.findViewById(R.id.userSexLayout).performClick();
		ListView menu = (ListView) popup().findViewById(R.id.menuList);
		// Menu item 0 sets sex 1 on the server, and the label then updates.
		shadowOf(menu).performItemClick(0);
		TestBackend.idleUntil(() -> backend.server().state().users.get(1).sex == 1);
		assertEquals("男", ((TextView) activity.findViewById(R.id.userSex)).getText().toString());

		activity.findViewById(R.id.userNameLayout).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateUserDataActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is given the current name as origin_content.
		assertEquals("Ada", edit.getStringExtra("origin_content"));
	}

	@Test
	public void qqIsBoundThePhoneUnboundAndTheLastBindingStays() throws Exception {
		// The phone starts out bound, so its row offers to unbind.
		assertEquals("取消绑定", ((TextView) activity.findViewById(R.id.phoneBindText)).getText().toString());
		activity.findViewById(R.id.qqLayout).performClick();
		// Tapping the QQ row binds it: account type 1 gets the QQ id on the server, and the row
		// then offers to unbind.
		TestBackend.idleUntil(() -> "qq_openid".equals(backend.server().state().users.get(1).accounts.get(1)));
		TestBackend.idleUntil(() -> "取消绑定".equals(((TextView) activity.findViewById(R.id.qqBindText)).getText().toString()));

		activity.findViewById(R.id.phoneLayout).performClick();
		// On this dialog the negative button is the one that carries out the phone unbind, after
		// which the server drops the phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick();
		TestBackend.idleUntil(() -> backend.server().state().users.get(1).phone == null);
		TestBackend.idleUntil(() -> "未绑定".equals(((TextView) activity.findViewById(R.id.phoneBindText)).getText().toString()));

		// With QQ now the only binding, the tap is refused with a toast and the server keeps the
		// QQ id.
		activity.findViewById(R.id.qqLayout).performClick();
		assertEquals("当前账号只绑定了一个账号，不能取消绑定", ShadowToast.getTextOfLatestToast());
		assertEquals("qq_openid", backend.server().state().users.get(1).accounts.get(1));
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		activity.findViewById(R.id.loginOutBtn).performClick();
		// The positive button confirms the logout: the screen finishes, the saved password is
		// emptied and the server drops every session.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();

		assertTrue(activity.isFinishing());
		assertFalse(UserHelper.isLogin());
		assertEquals("", DiuPinConfig.getStringByKey("loginPass"));
		TestBackend.idleUntil(() -> backend.server().state().sessions.isEmpty());
	}
}
