/*
 * Drives the single-field profile editor while logged in as user 1. Each test uses open to type a
 * value and confirm, then waits on the backend round trip. A successful save is checked three
 * ways: the activity finishes with RESULT_OK, the backend's user record changes, and the cached
 * user in DiuPinConfig changes. A refusal is checked through the latest toast and the activity
 * staying open.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserDataActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000001", "pass1234");
	}

	/**
	 * action chooses the field (1 for the nickname and 2 for the signature in these tests), and
	 * input is the id of the EditText to fill. The main looper is idled after setup so that work
	 * posted during creation runs before the text is typed and confirm is pressed.
	 */
	private UpdateUserDataActivity open(int action, int input, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserDataActivity.class)
				.putExtra("update_action", action).putExtra("origin_content", "Ada");
		UpdateUserDataActivity activity = Robolectric.buildActivity(UpdateUserDataActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(input)).setText(text);
		activity.findViewById(R.id.confimBtn).performClick();
		return activity;
	}

	@Test
	public void theNicknameIsFilteredAndSaved() throws Exception {
		// The expected stored value shows the filter keeps Latin letters, the underscore and CJK
		// characters. It drops the space and the "!".
		UpdateUserDataActivity activity = open(1, R.id.et_name, "Ada_小猫 !");
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Ada_小猫", backend.server().state().users.get(1).nickname);
		assertEquals("Ada_小猫", DiuPinConfig.getUserInfo().getNickname());
	}

	@Test
	public void aTakenNicknameIsRefusedWithTheServersMessage() throws Exception {
		// Another seeded user already has this nickname, so the server refuses it. Its message
		// text comes back as the toast.
		UpdateUserDataActivity activity = open(1, R.id.et_name, "Ben");
		TestBackend.idleUntil(() -> "this nickname is taken".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theSignatureIsSaved() throws Exception {
		// The signature keeps its spaces and full stop, unlike the nickname input above.
		UpdateUserDataActivity activity = open(2, R.id.et_sign, "Boxes and cats.");
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals("Boxes and cats.", backend.server().state().users.get(1).sign);
		assertEquals("Boxes and cats.", DiuPinConfig.getUserInfo().getSign());
	}
}
