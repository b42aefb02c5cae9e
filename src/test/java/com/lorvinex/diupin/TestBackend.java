package com.lorvinex.diupin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * A JUnit rule that starts the backend stand-in on a free port before each test and points the app
 * at it: the dynamic config in the "configKey" preference, and the JVM proxy for the app's fixed
 * URLs. It stops the server after the test, whether the test passed or not. In a Robolectric test,
 * declared as {@code @Rule public final TestBackend backend = new TestBackend();}, it runs inside the
 * test's sandbox, before the @Before methods and after the @After ones.
 */
public final class TestBackend extends ExternalResource {
	private BackendServer server;

	/** The running server, for tests that look at or change what it holds. */
	public BackendServer server() {
		return server;
	}

	@Override
	protected void before() throws IOException {
		server = BackendServer.start(0);
		DiuPinConfig.setStringByKey(DiuPinConfig.CONFIG_KEY, server.configJson());
		DiuPinConfig.setDynamicConfig(null);
		DiuPinConfig.setUserInfo(null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/**
	 * Cancels and stops this test's request queue before the server, so that no answer of a
	 * request still out reaches the next test's screens through the shared main looper.
	 */
	@Override
	protected void after() {
		DiuPinApplication.getInstance().getRequestQueue().cancelAll(request -> true);
		DiuPinApplication.getInstance().getRequestQueue().stop();
		server.stop();
	}

	/**
	 * Logs in through the app's own UserHelper.login (phone and password) and idles until the
	 * user and its session are stored. The seed has 13800000001..3 with password "pass1234".
	 */
	public static UserInfo login(String phone, String password) throws Exception {
		final UserInfo[] user = new UserInfo[1];
		final boolean[] answered = new boolean[1];
		UserHelper.login(phone, password, 0, "", new UserHelper.OnLoginListener() {
			@Override
			public void onLogin(UserInfo info) {
				user[0] = info;
				answered[0] = true;
			}
		});
		idleUntil(() -> answered[0]);
		idleUntil(() -> user[0] == null || UserHelper.isLogin());
		if (user[0] == null) {
			throw new AssertionError("login of " + phone + " refused");
		}
		return DiuPinConfig.getUserInfo();
	}

	/** Runs the main looper until done says so, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
