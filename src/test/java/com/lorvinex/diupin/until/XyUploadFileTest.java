package com.lorvinex.diupin.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvinex.diupin.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XyUploadFileTest {
	@Rule
	public final TestBackend backend = new TestBackend();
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
	public void uploadedFileIsServedByTheBackend() throws Exception {
		File file = File.createTempFile("avatar", ".jpg");
		Files.write(file.toPath(), new byte[20000]);

		upload(file.getPath());

		assertTrue(result[0], result[0].startsWith(backend.server().baseUrl() + "/files/diupin_user_pic_"));
	}

	@Test
	public void missingFileReportsFailure() throws Exception {
		upload(new File(System.getProperty("java.io.tmpdir"), "no-such-file.jpg").getPath());
		assertEquals("failed", result[0]);
	}
}
