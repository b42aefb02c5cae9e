/*
 * Covers recovering a lost password with an SMS code and changing a known password from two
 * screens. Each test ends by proving the new password through a fresh login. resetTo fills
 * ResettingPasswordActivity from the intent the previous screen started and waits for it to
 * finish. It must therefore follow a step that has started that screen.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.setting.AccountSecurityActivity;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding a lost password and changing it, from FindPasswordActivity, AccountSecurityActivity and ChangePasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivitiesTest {
	private static final String PHONE = "13800000002";
	@Rule
	public final TestBackend backend = new TestBackend();

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills in the password screen that intent opens and confirms; returns it once it closes. */
	private void resetTo(Intent intent, String oldPass, String newPass) throws Exception {
		ResettingPasswordActivity reset = Robolectric.buildActivity(ResettingPasswordActivity.class, intent).setup().get();
		type(reset, R.id.et_old_pwd, oldPass);
		type(reset, R.id.et_new_pwd, newPass);
		type(reset, R.id.et_confirm_pwd, newPass);
		reset.findViewById(R.id.btn_confirm).performClick();
		TestBackend.idleUntil(reset::isFinishing);
	}

	@Test
	public void aLostPasswordIsFoundWithAnSmsCode() throws Exception {
		// The code is read from the fake server's SMS log once it exists, and the success toast is
		// awaited so the request has completed before the code is used.
		FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
		type(find, R.id.et_phone, PHONE);
		find.findViewById(R.id.btn_get_code).performClick();
		TestBackend.idleUntil(() -> backend.server().lastSmsCode(PHONE) != null);
		TestBackend.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.et_code, backend.server().lastSmsCode(PHONE));
		find.findViewById(R.id.btn_next).performClick();
		TestBackend.idleUntil(find::isFinishing);

		// The recovery path passes an empty old password, since the user has none to give; the
		// reset screen comes from the intent the find screen started as it finished.
		resetTo(shadowOf(find).getNextStartedActivity(), "", "found5678");
		TestBackend.login(PHONE, "found5678");
	}

	@Test
	public void accountSecurityChangesThePassword() throws Exception {
		TestBackend.login(PHONE, "pass1234");
		AccountSecurityActivity security = Robolectric.setupActivity(AccountSecurityActivity.class);
		// The second child of the screen's first content group is the row that starts the password
		// reset screen.
		ViewGroup rows = (ViewGroup) ((ViewGroup) security.findViewById(android.R.id.content)).getChildAt(0);
		rows.getChildAt(1).performClick();

		resetTo(shadowOf(security).getNextStartedActivity(), "pass1234", "changed99");
		// After the change succeeds, the stored login password is updated too.
		assertEquals("changed99", DiuPinConfig.getStringByKey("loginPass"));
		UserHelper.loginOut();
		TestBackend.login(PHONE, "changed99");
	}

	@Test
	public void changePasswordActivityChangesItAndRefusesAWrongOldOne() throws Exception {
		TestBackend.login(PHONE, "pass1234");
		ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
		// A wrong old password is refused with the server's message and leaves the screen open, so
		// the same screen is reused for the retry.
		type(change, R.id.et_old_password, "not-my-pass");
		type(change, R.id.et_password, "changed77");
		type(change, R.id.et_confirm, "changed77");
		change.findViewById(R.id.btn_save).performClick();
		TestBackend.idleUntil(() -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		type(change, R.id.et_old_password, "pass1234");
		change.findViewById(R.id.btn_save).performClick();
		TestBackend.idleUntil(change::isFinishing);
		// The stored password follows, so logging in again at the next start still works.
		assertEquals("changed77", DiuPinConfig.getStringByKey("loginPass"));
		// Logging out and back in with the new password proves the server accepted it, not just
		// the local setting.
		UserHelper.loginOut();
		TestBackend.login(PHONE, "changed77");
	}
}
