/*
 * Walks the two-step phone change for a logged-in account. Step one takes the new number and the
 * password and confirms a dialog. Step two requests an SMS code for the new number; the code is
 * read back from the test backend and confirmed. The test then logs out and in again with the new
 * number and the same password, which proves the server moved the account. A wrong password stops
 * at step one with the server's message.
 */
package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {
	/**
	 * Only this number receives the code in step two and ends up as the login name.
	 */
	private static final String NEW_PHONE = "13600000006";
	@Rule
	public final TestBackend backend = new TestBackend();
	/**
	 * Built fresh by setUp for each test, after the login.
	 */
	private ChangePhoneActivity activity;

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000003", "pass1234");
		activity = Robolectric.setupActivity(ChangePhoneActivity.class);
		// Startup work is posted to the main looper; idling it ensures the current number is shown
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills step one and accepts the confirm dialog that next opens. Nothing here waits for the
	 * server; callers wait for what they expect.
	 */
	private void firstStep(String password) {
		((EditText) activity.findViewById(R.id.et_new_phone)).setText(NEW_PHONE);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_next_step).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialogPositiveButton).performClick();
	}

	@Test
	public void bothStepsMoveTheAccountToTheNewPhone() throws Exception {
		assertEquals("13800000003", ((android.widget.TextView) activity.findViewById(R.id.tv_current_phone)).getText().toString());
		firstStep("pass1234");
		// The second step asks for a code to the new phone as it opens.
		TestBackend.idleUntil(() -> activity.findViewById(R.id.btn_get_code) != null
				&& !activity.findViewById(R.id.btn_get_code).isEnabled());
		((EditText) activity.findViewById(R.id.et_code)).setText(backend.server().lastSmsCode(NEW_PHONE));
		activity.findViewById(R.id.btn_confirm).performClick();
		TestBackend.idleUntil(activity::isFinishing);

		// The saved login name changes to the new number only after step two succeeds.
		assertEquals(NEW_PHONE, DiuPinConfig.getStringByKey("loginName"));
		// Logging in again with the new number and the same password shows that the server account
		// moved as well.
		UserHelper.loginOut();
		TestBackend.login(NEW_PHONE, "pass1234");
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		firstStep("not-the-pass");
		TestBackend.idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed step one the screen stays open, so the user can retry.
		assertFalse(activity.isFinishing());
	}
}
