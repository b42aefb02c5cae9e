/*
 * Checks that credentials left by an earlier phone login are used to log in again when the
 * application starts, and that logging out clears them locally and on the backend. The test writes
 * the stored settings first and then waits while the start-up push registration's callback
 * performs the login. Log-out is then checked both immediately and on the server.
 */
package com.lorvinex.diupin.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void theStoredAccountLogsInAtStartAndLogOutEndsTheSession() throws Exception {
		// What an earlier run left behind after a phone login.
		DiuPinConfig.setBooleanByKey("autoLogin", true);
		DiuPinConfig.setIntByKey("login_type", 0);
		DiuPinConfig.setStringByKey("loginName", "13800000001");
		DiuPinConfig.setStringByKey("loginPass", "pass1234");
		UserHelper.longinTime = 0;

		// The application's start registers push, whose callback logs in again.
		TestBackend.idleUntil(UserHelper::isLogin);
		assertEquals(1, DiuPinConfig.getUserId());
		// Exactly one session on the fake server shows the start-up login ran once, and the cached
		// user info JSON holds uid 1.
		assertEquals(1, backend.server().state().sessions.size());
		assertTrue(DiuPinConfig.getStringByKey(DiuPinConfig.USER_INFO).contains("\"uid\":1"));

		// loginOut clears the local flag and the cached user info at once, so those are asserted
		// directly.
		UserHelper.loginOut();
		assertFalse(UserHelper.isLogin());
		assertFalse(DiuPinConfig.getBooleanByKey("autoLogin"));
		assertEquals("", DiuPinConfig.getStringByKey(DiuPinConfig.USER_INFO));
		// The server-side session ends only after the local state is already cleared, hence the
		// wait here rather than a direct assertion.
		TestBackend.idleUntil(() -> backend.server().state().sessions.isEmpty());
	}
}
