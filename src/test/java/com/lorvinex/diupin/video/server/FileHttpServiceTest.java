/*
 * Checks that FileHttpService serves files from the app's cache directory over HTTP at the address
 * SocketServer publishes. A 16-byte file is written and the service is started. The test then
 * polls SocketServer.localPort until it turns nonzero. Only then does it send a ranged request, a
 * whole-file request and one for a missing file.
 */
package com.lorvinex.diupin.video.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class FileHttpServiceTest {

	private static HttpURLConnection open(String path) throws Exception {
		URL url = new URL("http", SocketServer.localAddr, SocketServer.localPort, path);
		// Proxy.NO_PROXY keeps the connection on the local socket even when JVM proxy settings are
		// present.
		return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
	}

	@Test
	public void servesAByteRangeOfACachedFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		byte[] data = "0123456789abcdef".getBytes("US-ASCII");
		try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "clip.mp4"))) {
			out.write(data);
		}
		// Reset first, so the loop below waits for the port the new service reports and not one
		// left over from an earlier run.
		SocketServer.localPort = 0;
		ServiceController<FileHttpService> service = Robolectric.buildService(FileHttpService.class,
				new Intent(context, FileHttpService.class)).create().startCommand(0, 1);
		try {
			// Polls for up to 10 seconds in 10 ms steps. If the port stays 0, the requests below
			// fail to connect instead of hanging.
			long deadline = System.currentTimeMillis() + 10000;
			while (SocketServer.localPort == 0 && System.currentTimeMillis() < deadline) {
				Thread.sleep(10);
			}

			HttpURLConnection range = open("/clip.mp4");
			// The range 4-9 is inclusive: of the 16 bytes it selects the 6 bytes "456789". That
			// gives status 206, Content-Range "bytes 4-9/16" and length 6.
			range.setRequestProperty("Range", "bytes=4-9");
			assertEquals(206, range.getResponseCode());
			assertEquals("video/mpeg4", range.getHeaderField("Content-Type"));
			assertEquals("bytes 4-9/16", range.getHeaderField("Content-Range"));
			assertEquals(6, range.getContentLength());
			assertEquals("456789", new String(readAll(range.getInputStream()), "US-ASCII"));

			HttpURLConnection whole = open("/clip.mp4");
			assertEquals(200, whole.getResponseCode());
			assertArrayEquals(data, readAll(whole.getInputStream()));

			assertEquals(404, open("/missing.mp4").getResponseCode());
		} finally {
			// Destroyed in finally, so a failed assertion doesn't leave the server running into
			// later tests.
			service.destroy();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads until end of stream, then closes the stream and returns every byte received.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
