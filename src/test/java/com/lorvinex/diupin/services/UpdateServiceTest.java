/*
 * Runs UpdateService against a file served by the test backend. With Wi-Fi and mounted storage,
 * the APK downloads at once and is saved under the app's name in the download folder. A dialog
 * then appears, offering to install it. Without Wi-Fi, the service first asks for confirmation,
 * and a URL the server lacks ends in a toast.
 */
package com.lorvinex.diupin.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.file.RootFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void downloadsTheApkOnWifiAndOffersToInstallIt() throws Exception {
		// Byte i holds i modulo 256, so a truncated, shifted or reordered download fails the array
		// comparison.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// The file is registered under the name the download URL ends with.
		backend.server().state().files.put("app.apk", apk);
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi network makes the service download without asking.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The storage state is set to mounted in both tests, as the service needs before it saves.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent intent = new Intent(context, UpdateService.class)
				.putExtra(UpdateService.DOWNLOAD_URL, backend.server().baseUrl() + "/files/app.apk");
		// startCommand delivers the intent carrying DOWNLOAD_URL, which is what begins the work.
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);

		// The expected file name is the app_name string plus ".apk".
		final File saved = new File(RootFile.getDownloadFiles(), context.getString(R.string.app_name) + ".apk");
		// The install dialog appears only after the download, so the saved file can be read once
		// it shows.
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void onMobileDataItAsksFirstAndAMissingFileIsReported() throws Exception {
		// No Wi-Fi network is set up here, and the service asks before downloading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, UpdateService.class)
				.putExtra(UpdateService.DOWNLOAD_URL, backend.server().baseUrl() + "/files/missing.apk");
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);

		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("当前处于手机网络，确定更新？",
				((TextView) ask.findViewById(R.id.dialogMessage)).getText().toString());
		// The positive button starts the download; the missing file on the server then gives a
		// not-found toast.
		ask.findViewById(R.id.dialogPositiveButton).performClick();
		TestBackend.idleUntil(() -> "地址没有找到".equals(ShadowToast.getTextOfLatestToast()));
	}
}
