/*
 * Tests StartActivity, the launcher splash, against a TestBackend server. One test empties the
 * cached config and checks that back is ignored while the splash shows. It then waits for the
 * server's config to arrive and checks the single move to MainActivity. The other test resolves
 * links through the package manager and checks which activities each one starts, that MainActivity
 * is among them, and that the splash's timeout adds no second start.
 */
package com.lorvinex.diupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.userData.UserInfoDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Makes an implicit intent explicit by naming the activity the manifest declares for it, so
	 * buildActivity starts the same activity a real link would.
	 */
	private Intent resolve(Intent intent) {
		ActivityInfo activity = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		return intent.setClassName(activity.packageName, activity.name);
	}

	@Test
	public void theLauncherSeedsTheConfigRefreshesItAndMovesToTheMainScreen() throws Exception {
		// Empties the stored config and its parsed copy, so the start has to seed it again.
		DiuPinConfig.setStringByKey(DiuPinConfig.CONFIG_KEY, "");
		DiuPinConfig.setDynamicConfig(null);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, launch).create();
		StartActivity splash = controller.get();
		// A back press while the splash shows must not close it.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());
		// The back-key check runs on an activity that has only been created. start and resume then
		// let the splash proceed.
		controller.start().resume();

		// assets/config.txt seeds the config, then cfg.txt from the backend replaces it
		TestBackend.idleUntil(() -> DiuPinConfig.getStringByKey(DiuPinConfig.CONFIG_KEY).contains(":" + backend.server().port() + "/"));
		// The refreshed config contains the backend's port, which tells it apart from the seeded
		// one. After it arrives, exactly one start, MainActivity, is queued, and the splash
		// finishes.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void linksOpenTheVideoTheUserOrTheMainScreenOnce() {
		Intent video = resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("diupin://open?res=videodetail&vid=3"))
				.addCategory(Intent.CATEGORY_BROWSABLE));
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, video).setup().get();
		// the detail opens above a main screen
		Intent detail = shadowOf(splash).getNextStartedActivity();
		// Two starts are queued: the detail, with vid 3 in its dpInfo extra, and MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DiupinInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, ((VideoInfo) detail.getSerializableExtra("dpInfo")).getVid());
		// the splash's ten-second timeout must not open the target a second time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertNull(shadowOf(splash).getNextStartedActivity());

		splash = Robolectric.buildActivity(StartActivity.class,
				resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("diupin://open?res=userinfo&uid=4")))).setup().get();
		Intent user = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserInfoDataActivity.class.getName(), user.getComponent().getClassName());
		// The uid from the link arrives as the userId extra.
		assertEquals(4, user.getIntExtra("userId", 0));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		splash = Robolectric.buildActivity(StartActivity.class,
				resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("diupin://open?res=main")))).setup().get();
		// A res=main link starts MainActivity and nothing else.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// a malformed link goes on to the main screen
		splash = Robolectric.buildActivity(StartActivity.class,
				resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("diupin://open?res=videodetail&vid=abc")))).setup().get();
		// The vid abc is not a number, and the splash still starts only MainActivity and then
		// finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}
}
