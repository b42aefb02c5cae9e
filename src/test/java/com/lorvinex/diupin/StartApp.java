/*
 * Runs the app from its launcher entry to its main screen against a local BackendServer and prints
 * the result, without asserting anything. The single test starts the server on port 8787, sends
 * the JVM's plain-HTTP traffic through it as a proxy, and builds the launcher activity. It then
 * pumps the main looper until that activity records a start, builds the started activity from that
 * intent, pumps for a fixed while longer, and walks the window's views with printTexts. The
 * finally block stops the server even when the splash times out.
 */
package com.lorvinex.diupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`; the default test run skips it): starts
 * the backend stand-in where assets/config.txt points, fires the manifest's launcher intent, runs
 * the main looper through the splash until the main screen shows, and prints the screen shown and
 * the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(8787);
		// The standard proxy properties route clients that honour them, such as HttpURLConnection,
		// to the local server, so URLs the app has fixed in code reach it as well.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Context context = RuntimeEnvironment.getApplication();
			// getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; its
			// component names the class that Class.forName loads below.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity screen = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Gives the splash 15 s of wall time. Each pass runs the tasks now due on the main
			// looper, then sleeps 50 ms so background threads can post their results.
			long deadline = System.currentTimeMillis() + 15000;
			Intent next;
			// getNextStartedActivity consumes the recorded start and stays null until the splash
			// calls startActivity.
			while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("the splash did not move on");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// Robolectric only records the start, so the next screen is built here from that
			// intent, which keeps its extras.
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// let the first page of the home feed arrive from the backend stand-in
			for (int i = 0; i < 60; i++) {
				// 60 passes × 50 ms gives roughly 3 s of fixed waiting; no condition ends the loop
				// early.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			System.out.println("Shown: " + screen.getClass().getName());
			printTexts(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks depth-first from the decor view and prints every non-empty TextView, including buttons
	 * and edit fields, in child order. A view that is not VISIBLE is skipped together with its
	 * whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
