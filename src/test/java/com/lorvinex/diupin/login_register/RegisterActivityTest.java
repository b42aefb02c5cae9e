/*
 * Checks registration by SMS code against the test backend. setUp types the phone, requests a
 * code, and waits until the server holds a code for that phone and the sent toast shows, so each
 * test starts with a code already issued. register fills in the code and a fixed password and taps
 * register; the tests pass either the server's code or a wrong one.
 */
package com.lorvinex.diupin.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.setting.ServerConditionActivity;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private static final String PHONE = "13900000009";
	@Rule
	public final TestBackend backend = new TestBackend();
	private RegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
		// The code request must reach the server before a test can read lastSmsCode.
		activity.findViewById(R.id.btn_get_code).performClick();
		TestBackend.idleUntil(() -> backend.server().lastSmsCode(PHONE) != null);
		TestBackend.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
	}

	private void register(String code) {
		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		((EditText) activity.findViewById(R.id.et_password)).setText("secret99");
		activity.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registersWithTheSmsCodeAndLogsIn() throws Exception {
		register(backend.server().lastSmsCode(PHONE));
		// A correct code creates the account, logs it in and finishes the screen with RESULT_OK.
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(UserHelper.isLogin());
		assertNotNull(backend.server().state().userByPhone(PHONE));
		// The new account logs in with its password.
		UserHelper.loginOut();
		// Logging in again with the chosen password shows that the server stored it.
		TestBackend.login(PHONE, "secret99");
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
		// 0000000 is not the issued code, so the server refuses it, its message is toasted and the
		// screen stays open.
		register("0000000");
		TestBackend.idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertFalse(UserHelper.isLogin());
	}

	@Test
	public void theTermsLinkOpensTheAgreement() {
		TextView agreement = (TextView) activity.findViewById(R.id.tv_agreement);
		Spanned text = (Spanned) agreement.getText();
		// Clicking the first clickable span in the agreement text opens ServerConditionActivity.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
		assertEquals(ServerConditionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
