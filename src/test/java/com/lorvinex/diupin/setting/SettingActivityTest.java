/*
 * Drives the settings screen against the fake backend held by the TestBackend rule: checking for
 * updates, clearing the image cache, storing the two switches, and opening account security or
 * logging out. Each test builds the activity with Robolectric and clicks a row. It then uses
 * TestBackend.idleUntil to wait until a toast, dialog, label or piece of backend state has
 * changed. confirmLatestDialog presses the positive button of whichever dialog appeared last, so
 * it must only run after the expected dialog has been shown.
 */
package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.services.UpdateService;
import com.lorvinex.diupin.until.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Reads a TextView's current text by id, so a wait condition can poll a label that is filled
	 * in asynchronously.
	 */
	private static String text(SettingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirmLatestDialog() {
		// If no dialog has been shown yet, getLatestDialog gives null and the click below throws,
		// so callers wait for the dialog first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
	}

	@Test
	public void checkUpdateSaysLatestThenDownloadsANewerVersion() throws Exception {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("2.2", text(activity, R.id.tv_version_name));

		activity.findViewById(R.id.parent_check_update).performClick();
		// With the backend's default version the first check finds nothing newer and only shows
		// the up-to-date toast, not a dialog.
		TestBackend.idleUntil(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

		// Raising the server's version code to 23 makes the same check report a newer version, so
		// this time a confirmation dialog appears instead of the toast.
		backend.server().state().app.version_code = 23;
		activity.findViewById(R.id.parent_check_update).performClick();
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		confirmLatestDialog();
		// Only confirming the dialog starts UpdateService, and the service is handed the APK
		// address built from the fake server's base URL.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(backend.server().baseUrl() + "/files/app.apk", started.getStringExtra(UpdateService.DOWNLOAD_URL));
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
		// The image loader is one per JVM and still holds an earlier test's folders: let the app set it up again.
		ImageLoader.getInstance().destroy();
		((DiuPinApplication) RuntimeEnvironment.getApplication()).onCreate();
		// Writes 2048 zero bytes into the cache folder so the size label has a known value: 2048 /
		// 1024 = 2.00KB, the text awaited once the screen has measured the folder.
		FileOutputStream out = new FileOutputStream(new File(RootFile.getCacheFiles(), "image"));
		out.write(new byte[2048]);
		out.close();

		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		TestBackend.idleUntil(() -> "2.00KB".equals(text(activity, R.id.tv_cache_size)));
		activity.findViewById(R.id.parent_cache).performClick();
		confirmLatestDialog();
		// The folder itself is measured again after the label reaches 0B, so the test proves the
		// files are gone and not only that the label was reset.
		TestBackend.idleUntil(() -> "0B".equals(text(activity, R.id.tv_cache_size)));
		assertEquals(0, RootFile.getFileObj().getFolderSize(null));
	}

	@Test
	public void theSwitchesAreStored() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		CheckBox push = (CheckBox) activity.findViewById(R.id.cb_push);
		CheckBox video = (CheckBox) activity.findViewById(R.id.cb_video_wifi);
		// Each switch is read before it is clicked, so the test holds whatever the stored default
		// was; the push switch maps directly onto the push setting.
		boolean pushOn = push.isChecked();
		push.performClick();
		assertEquals(!pushOn, DiuPinConfig.isReceivePushMessage());
		// The video switch allows mobile data: checked means not Wi-Fi only.
		boolean mobileAllowed = video.isChecked();
		video.performClick();
		assertEquals(mobileAllowed, DiuPinConfig.isWatchVideoOnlyWifi());
	}

	@Test
	public void accountSecurityAndLogoutWhenLoggedIn() throws Exception {
		// Logging in first makes the account-security row open its screen and gives the logout
		// button a session to end.
		TestBackend.login("13800000001", "pass1234");
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		activity.findViewById(R.id.parent_account_safe).performClick();
		assertEquals(AccountSecurityActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_longout).performClick();
		confirmLatestDialog();
		// Confirming logout finishes the screen, clears the login state and blanks the stored
		// password.
		assertTrue(activity.isFinishing());
		assertFalse(UserHelper.isLogin());
		assertEquals("", DiuPinConfig.getStringByKey("loginPass"));
	}
}
