package com.lorvinex.diupin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvinex.diupin.config.DiuPinConfig;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port and points the app at it: the dynamic config in the
 * "configKey" preference, and the JVM proxy for the app's fixed URLs.
 */
public final class TestBackend {

	public static BackendServer start() throws IOException {
		BackendServer server = BackendServer.start(0);
		DiuPinConfig.setStringByKey(DiuPinConfig.CONFIG_KEY, server.configJson());
		DiuPinConfig.setDynamicConfig(null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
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
