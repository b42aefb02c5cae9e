/*
 * Robolectric tests of MainActivity against a local TestBackend server. They cover the guide on a
 * version's first start, tab switching, the config's alert dialog and unread badge, update offers
 * of type 1 and type 2, and pressing back twice to leave. startAgain stores the version code so
 * the guide is skipped, and shown picks out the visible tab fragment. offerVersion23 edits the
 * server state under its lock before the activity starts, so the update check sees version 23.
 */
package com.lorvinex.diupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.home.InsterDialog;
import com.lorvinex.diupin.home.PageHomeFragment;
import com.lorvinex.diupin.home.UserFragment;
import com.lorvinex.diupin.send.SendActivity;
import com.lorvinex.diupin.services.UpdateService;
import com.lorvinex.diupin.sql.model.PushModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@After
	public void tearDown() throws Exception {
		// the parser page is not served here, so the main screen's web parser gives up and play
		// sources come from the server
		TestBackend.idleUntil(() -> ParseWebView.getInstance().isWebError());
	}

	/** A start after the first one of this version: no guide pages. */
	private MainActivity startAgain() {
		// A stored versionCode of 22, the value the first start writes, makes this start count as
		// a later one.
		DiuPinConfig.setIntByKey("versionCode", 22);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Fragment shown(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// Treats the first fragment whose menu is visible as the shown tab.
			if (fragment.isMenuVisible()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void theFirstStartOfAVersionShowsTheGuideThenAsksForTags() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.guideLayout).getVisibility());
		// The first start has already stored the current version code.
		assertEquals(22, DiuPinConfig.getIntByKey("versionCode"));

		((ViewPager) main.findViewById(R.id.guidePages)).setCurrentItem(2);
		// Jumping to the third guide page and running a second of queued work hides the guide.
		// Because no tags were chosen, tag selection opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, main.findViewById(R.id.guideLayout).getVisibility());
		assertEquals(SelectAttentionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchAndTheSendTabOpensPublishing() {
		// Marking tags as chosen stops MainActivity from opening SelectAttentionActivity, so the
		// tabs are tested on their own.
		DiuPinConfig.setBooleanByKey("had_selected_attention_tags", true);
		MainActivity main = startAgain();
		assertTrue(shown(main) instanceof PageHomeFragment);

		main.findViewById(R.id.userRadio).performClick();
		assertTrue(shown(main) instanceof UserFragment);
		// The application keeps the id of the selected tab.
		assertEquals(R.id.userRadio, main.application.getMenuId());

		main.findViewById(R.id.indexLayout).performClick();
		assertTrue(shown(main) instanceof PageHomeFragment);

		// The send tab does not switch fragments; it starts SendActivity.
		main.findViewById(R.id.sendLayout).performClick();
		assertEquals(SendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theConfigsAlertPopsUpAndAnUnreadCommentMarksTheMeTab() throws Exception {
		// Takes the server's config, adds an alert whose picture and page are on the same server,
		// and stores it as the cached config text.
		JsonObject config = JsonParser.parseString(backend.server().configJson()).getAsJsonObject();
		JsonObject alert = new JsonObject();
		alert.addProperty("pic", backend.server().baseUrl() + "/img/alert.png");
		alert.addProperty("url", backend.server().baseUrl() + "/web/activity.html");
		config.add("alert", alert);
		DiuPinConfig.setStringByKey(DiuPinConfig.CONFIG_KEY, config.toString());
		DiuPinConfig.setDynamicConfig(null);
		// One unread comment reply, saved for the current user, should make the me tab's count
		// visible.
		PushMessage unread = new PushMessage(PushMessage.PUSH_TYPE_COMMENT, PushMessage.EVENT_COMMENT, "reply");
		unread.setUnreadNum(1);
		new PushModel(DiuPinApplication.getInstance(), DiuPinConfig.getUserId()).updataMessage(unread);

		MainActivity main = startAgain();
		// had_selected_attention_tags is not set in this test, so tag selection is still started.
		assertEquals(SelectAttentionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.userNumText).getVisibility());
		// Two seconds of queued main-looper work run before the alert dialog is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InsterDialog);
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		MainActivity main = offerVersion23(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog text is the update_desc that the server serves.
		assertEquals(backend.server().state().app.update_desc, ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		// Confirming a type 1 update starts UpdateService with the server's apk URL as
		// DOWNLOAD_URL.
		Intent download = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(backend.server().baseUrl() + "/files/app.apk", download.getStringExtra("DOWNLOAD_URL"));
	}

	@Test
	public void aNewerVersionOfTypeTwoOpensTheDownloadPage() throws Exception {
		MainActivity main = offerVersion23(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		// Confirming a type 2 update instead opens the server root with ACTION_VIEW and starts no
		// download service.
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(backend.server().baseUrl() + "/", page.getDataString());
		assertNull(shadowOf(main).getNextStartedService());
	}

	/** The server offers version 23 with the given type; the main screen shows its update dialog. */
	private MainActivity offerVersion23(int type) throws Exception {
		DiuPinConfig.setBooleanByKey("had_selected_attention_tags", true);
		// The server thread reads this state as well, so the writes hold its lock.
		synchronized (backend.server().state()) {
			backend.server().state().app.version_code = 23;
			backend.server().state().app.type = type;
		}
		MainActivity main = startAgain();
		// Three seconds of delayed start-up work run first. The looper is then pumped until the
		// server's reply has produced the update dialog with its positive button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton) != null);
		return main;
	}

	@Test
	public void backTwiceLeaves() {
		DiuPinConfig.setBooleanByKey("had_selected_attention_tags", true);
		MainActivity main = startAgain();
		main.onBackPressed();
		// The first back press only shows the toast, and the second sends the user to the home
		// screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
