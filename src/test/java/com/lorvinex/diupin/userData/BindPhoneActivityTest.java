/*
 * Logs in with a QQ-type account and binds a phone number through BindPhoneActivity. The
 * verification code is taken from the fake server's SMS log. The test then proves the binding by
 * logging out and logging in with that phone and the new password.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
	private static final String PHONE = "13700000007";
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void aQqAccountBindsAPhoneAndThenLogsInWithIt() throws Exception {
		UserHelper.login("qq-account-7", "qq-token-7", 1, "", null);
		TestBackend.idleUntil(UserHelper::isLogin);
		// The lowest bit of bind_status reads 0 before binding and 1 afterwards; the test uses it
		// as the phone-bound flag.
		assertEquals(0, DiuPinConfig.getUserInfo().getBind_status() & 1);

		BindPhoneActivity bind = Robolectric.setupActivity(BindPhoneActivity.class);
		((EditText) bind.findViewById(R.id.et_phone)).setText(PHONE);
		bind.findViewById(R.id.btn_getcode).performClick();
		// The first wait ensures the server has issued a code to read; the second waits for the
		// screen's toast so the request has finished before the code is typed.
		TestBackend.idleUntil(() -> backend.server().lastSmsCode(PHONE) != null);
		TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		((EditText) bind.findViewById(R.id.et_code)).setText(backend.server().lastSmsCode(PHONE));
		((EditText) bind.findViewById(R.id.et_password)).setText("bound123");
		bind.findViewById(R.id.btn_bind).performClick();
		TestBackend.idleUntil(bind::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals(1, DiuPinConfig.getUserInfo().getBind_status() & 1);
		UserHelper.loginOut();
		// Logging in with the phone and the new password after logout shows the same account now
		// accepts phone credentials.
		TestBackend.login(PHONE, "bound123");
	}
}
