/*
 * A Robolectric test of Compressor.convertVideo on a fake video/avc track. Before each test, a
 * decoder and an encoder shadow that copy input to output are registered, so the output file shows
 * each frame as the transcoder passed it on. video writes raw I420 frames in a known pattern and
 * registers them as the track's samples. convert runs the looper until the callback reports
 * completion or an error. The test checks the frame count, the shrunken size and the pixel values,
 * then runs a second conversion through getInstance.
 */
package com.branoto.videocompressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaFormat;

import com.lorvinex.diupin.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * The host has no video codecs: the test video holds raw I420 frames, and Robolectric's codecs
 * pass buffers through, so what the transcoder does to each frame shows in the output file.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressorTest {
	/**
	 * A 1280x16 source halves to 640x8, the size the encoder buffers and the expected output frame
	 * are built from.
	 */
	private static final int W = 1280;
	private static final int H = 16;
	private static final int FRAMES = 3;

	private int completed;
	private Exception error;

	@Before
	public void codecs() {
		// Resets the shared instance before each test so that nothing carries over between tests.
		Compressor.instance = null;
		ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		};
		// Each buffer holds one I420 frame of width*height*3/2 bytes: 1280*16*3/2 = 30720 for the
		// decoder and 640*8*3/2 = 7680 for the encoder.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(W * H * 3 / 2, W * H * 3 / 2, copy));
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(640 * 8 * 3 / 2, 640 * 8 * 3 / 2, copy));
	}

	/** Frame k: the left half of Y is 50+k, the right half 200+k; U is 128, V is 128+k. */
	private File video(String name) throws IOException {
		// Each I420 frame is a full-size Y plane followed by quarter-size U and V planes, so
		// W*H*3/2 = 30720 bytes.
		byte[] frames = new byte[FRAMES * W * H * 3 / 2];
		int at = 0;
		for (int k = 0; k < FRAMES; k++) {
			for (int y = 0; y < H; y++) {
				for (int x = 0; x < W; x++) {
					frames[at++] = (byte) ((x < W / 2 ? 50 : 200) + k);
				}
			}
			for (int i = 0; i < W * H / 4; i++) {
				frames[at++] = (byte) 128;
			}
			for (int i = 0; i < W * H / 4; i++) {
				frames[at++] = (byte) (128 + k);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(frames);
		out.close();
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", W, H);
		// The duration is one second per frame, given in microseconds.
		format.setLong(MediaFormat.KEY_DURATION, FRAMES * 1000000L);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, frames);
		return file;
	}

	private void convert(File in, File out) throws Exception {
		// Counting completions from this starting value lets convert run more than once in a test.
		final int before = completed;
		Compressor.getInstance().convertVideo(in.getPath(), out.getPath(), new Compressor.CallBack() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onComplete() {
				completed++;
			}

			@Override
			public void onError(Exception e) {
				error = e;
			}
		});
		// Pumps the looper until onComplete or onError is called, then fails if an error was
		// reported.
		TestBackend.idleUntil(() -> completed > before || error != null);
		assertNull(error);
	}

	@Test
	public void shrinksEachFrameToAtMost640AndCompressesOneVideoAfterAnother() throws Exception {
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out1.mp4");
		convert(video("first.mp4"), out);
		byte[] bytes = Files.readAllBytes(out.toPath());
		int frame = 640 * 8 * 3 / 2;
		assertEquals(FRAMES * frame, bytes.length);
		for (int k = 0; k < FRAMES; k++) {
			// The first byte of frame k is its left Y value, byte 639 is the end of the first
			// output row in the right half, and the last byte is a V sample, which carries k.
			assertEquals(50 + k, bytes[k * frame] & 0xff);
			assertEquals(200 + k, bytes[k * frame + 639] & 0xff);
			assertEquals(128 + k, bytes[k * frame + frame - 1] & 0xff);
		}

		File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out2.mp4");
		convert(video("second.mp4"), second);
		assertEquals(FRAMES * frame, second.length());
	}
}
