/*
 * Covers the local-video screen that prepares a file before publishing. files() writes one blank
 * raw frame as the video and a JPEG poster into the cache. It registers that file with the
 * metadata retriever, player, extractor and pass-through AVC codec shadows, and clears
 * Compressor.instance. open builds the VideoInfo extra for the local file with a chosen form. One
 * test waits for preparation, sends, and inspects the VideoInfo handed to VideoInfoActivity. The
 * other seeds a backend video whose file_key matches the file and expects an alert that closes the
 * screen.
 */
package com.lorvinex.diupin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.branoto.videocompressor.Compressor;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.send.VideoInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import backend.BackendState;

/**
 * The host decodes no video: the test video is one raw I420 frame of 1280x720 (1.3 MB), which the
 * host's extractor, codecs and metadata are told about.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
	/**
	 * Frame size written to the file and reported as the video's width and height.
	 */
	private static final int W = 1280;
	private static final int H = 720;
	@Rule
	public final TestBackend backend = new TestBackend();
	private File video;
	private File poster;

	@Before
	public void files() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		video = new File(dir, "clip.mp4");
		// I420 uses 12 bits per pixel, so 1280 × 720 × 3 / 2 = 1,382,400 zero bytes.
		byte[] frame = new byte[W * H * 3 / 2];
		FileOutputStream out = new FileOutputStream(video);
		out.write(frame);
		out.close();
		poster = new File(dir, "clip.jpg");
		out = new FileOutputStream(poster);
		// A 320 × 180 blank bitmap saved as a JPEG at quality 90 serves as the starting poster.
		Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		String path = video.getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + W);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + H);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
		// A 1000 ms clip for the player. This matches the 1,000,000 µs duration on the track and
		// the 1 s duration set in open.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", W, H);
		format.setLong(MediaFormat.KEY_DURATION, 1000000L);
		// The track's sample data is the single frame written above.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, frame);
		// Copies each input buffer to the output unchanged, so both the decoder and the encoder
		// just pass bytes through.
		ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		};
		// Decoder buffers hold exactly one 1280 × 720 frame.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(W * H * 3 / 2, W * H * 3 / 2, copy));
		// Encoder buffers hold one 640 × 360 frame, 345,600 bytes. That is the output file length
		// the first test expects.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(640 * 360 * 3 / 2, 640 * 360 * 3 / 2, copy));
		// Clears the static instance so that no test starts with one left over from an earlier
		// test.
		Compressor.instance = null;
	}

	/**
	 * form is passed through unchanged; the publish test opens with 2.
	 */
	private LocalVideoActivity open(int form) throws IOException {
		VideoInfo info = new VideoInfo();
		info.setIsLocal(true);
		info.setSource_url(video.getPath());
		info.setPoster(poster.getPath());
		info.setDuration(1);
		info.setForm(form);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class).putExtra("dpInfo", info);
		return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
	}

	@Test
	public void aRecordedVideoIsCompressedAndStampedBeforePublishing() throws Exception {
		LocalVideoActivity activity = open(2);
		// Waits for isSucc, which the send test needs before it presses the button.
		TestBackend.idleUntil(() -> activity.isSucc);
		activity.findViewById(R.id.sendBtn).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), publish.getComponent().getClassName());
		VideoInfo info = (VideoInfo) publish.getSerializableExtra("dpInfo");
		assertEquals(LocalVideoActivity.outPath, info.getSource_url());
		// The compressed output lives in RootFile's cache-files directory, and its length equals
		// one 640 × 360 frame.
		assertEquals(RootFile.getCacheFiles(), new File(LocalVideoActivity.outPath).getParentFile());
		assertEquals(640 * 360 * 3 / 2, new File(LocalVideoActivity.outPath).length());
		// The poster is replaced by the watermarked image, which must not be empty.
		assertEquals(LocalVideoActivity.waterMarkPath, info.getPoster());
		assertTrue(new File(LocalVideoActivity.waterMarkPath).length() > 0);
		// The poster width reported is the source's 1280, not the encoder's 640.
		assertEquals(W, info.getPoster_width());
		// Opened with form 2, the published info carries form 1 and an isYasuo of 1.
		assertEquals(1, info.getForm());
		assertEquals(1, info.getIsYasuo());
	}

	@Test
	public void aVideoPublishedBeforeIsStopped() throws Exception {
		BackendState.Video published = new BackendState.Video();
		published.vid = 99;
		// The key comes from DiuPinConfig.crc32 applied to the same path the screen is given, so
		// the backend finds this video as already published.
		published.file_key = DiuPinConfig.crc32(video.getPath());
		synchronized (backend.server().state()) {
			backend.server().state().videos.put(99, published);
		}
		LocalVideoActivity activity = open(0);
		// The alert shows once the check finds the match, and clicking it finishes the screen.
		TestBackend.idleUntil(() -> activity.findViewById(R.id.alertLayout).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.alertLayout).performClick();
		assertTrue(activity.isFinishing());
	}
}
