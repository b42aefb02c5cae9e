/*
 * Checks the login screen: phone and password login, refusals, third-party sign-ins, and the links
 * to registration and password recovery. typeAndLogin builds the screen, fills both fields and
 * taps login. Outcomes that need the server are awaited with idleUntil, while checks made before
 * any request are asserted at once.
 */
package com.lorvinex.diupin.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.userData.FindPasswordActivity;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	private LoginActivity typeAndLogin(String phone, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.phoneEditText)).setText(phone);
		((EditText) activity.findViewById(R.id.passEditText)).setText(password);
		activity.findViewById(R.id.loginButton).performClick();
		return activity;
	}

	@Test
	public void logsInWithPhoneAndPasswordAndKeepsTheUser() throws Exception {
		LoginActivity activity = typeAndLogin("13800000001", "pass1234");
		// A successful login finishes the screen with RESULT_OK.
		TestBackend.idleUntil(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(UserHelper.isLogin());
		// The user is in the "userInfo" preference, so it outlives the in-memory copy.
		UserInfo stored = UserInfo.toUserinfo(DiuPinConfig.getStringByKey(DiuPinConfig.USER_INFO));
		assertEquals(1, stored.getUid());
		// The stored user carries the same session key that DiuPinConfig hands out.
		assertEquals(DiuPinConfig.getSessionKey(), stored.getKey());
		// The next login screen offers the last phone.
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		// A new login screen is prefilled with the last phone that logged in.
		assertEquals("13800000001", ((EditText) next.findViewById(R.id.phoneEditText)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		LoginActivity activity = typeAndLogin("13800000001", "wrong-pass");
		TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		// The toast shows the server's own message word for word, and the screen stays open.
		assertEquals("wrong phone number or password", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(UserHelper.isLogin());
	}

	@Test
	public void shortInputIsRefusedBeforeAnyRequest() {
		// Seven digits fail the phone check, so the toast appears without idling and no request is
		// sent.
		LoginActivity activity = typeAndLogin("1380000", "pass1234");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void qqWeChatAndWeiboLogInThroughTheSignInWithTheirOwnAccountIds() throws Exception {
		int[] buttons = {R.id.loginQQLayout, R.id.loginWeixinLayout, R.id.loginWeiboLayout};
		String[] accountIds = {"qq_openid", "weixin_unionid", "sina_uid"};
		// Types 1, 2 and 3 map to the QQ, WeChat and Weibo buttons and to the account id each one
		// stores on the server.
		for (int type = 1; type <= 3; type++) {
			ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
			LoginActivity activity = controller.get();
			activity.findViewById(buttons[type - 1]).performClick();
			// Idling runs the sign-in that the tap started before the screen is paused.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Back from the platform's screen.
			controller.pause().resume();
			// Once resumed, the screen completes the login with the server and finishes.
			TestBackend.idleUntil(activity::isFinishing);

			assertTrue(UserHelper.isLogin());
			assertEquals(accountIds[type - 1], backend.server().state().users.get(DiuPinConfig.getUserId()).accounts.get(type));
			// The saved login type is the same number as the account type.
			assertEquals(type, DiuPinConfig.getIntByKey("login_type"));
			// Logging out lets the next round start signed out.
			UserHelper.loginOut();
		}
	}

	@Test
	public void registerAndFindPasswordOpenFromIt() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// The register button opens RegisterActivity and the forgotten-password text opens
		// FindPasswordActivity.
		activity.findViewById(R.id.regiterBtn).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.forgetPassText).performClick();
		assertEquals(FindPasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
