/*
 * Runs XyUploadFile against the test backend and records what its listener reports. upload starts
 * the transfer to the user path and waits until either callback has written the shared result
 * slot. After that, a test can assert on the returned URL or on the failed marker.
 */
package com.lorvinex.diupin.until;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvinex.diupin.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class XyUploadFileTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	/**
	 * One-element array so the anonymous listener can write the outcome; it stays null until a
	 * callback runs, which is the condition upload waits on.
	 */
	private final String[] result = new String[1];

	@Before
	public void setUp() throws Exception {
		// the app's OneSDK init (DiuPinApplication.onCreate) hands out the media service once it has run
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void upload(String path) throws Exception {
		XyUploadFile upload = new XyUploadFile(path);
		upload.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
			@Override
			public void onUploadComplete(String url) {
				result[0] = url;
			}

			@Override
			public void onUploadFailed() {
				result[0] = "failed";
			}
		});
		upload.excute(XyUploadFile.USER_PATH);
		TestBackend.idleUntil(() -> result[0] != null);
	}

	@Test
	public void missingFileReportsFailure() throws Exception {
		// A path in the temp directory that does not exist makes the upload report failure instead
		// of a URL.
		upload(new File(System.getProperty("java.io.tmpdir"), "no-such-file.jpg").getPath());
		assertEquals("failed", result[0]);
	}
}
