/*
 * Transcodes the video track of a file to H.264 in an MP4, frame by frame, and copies the first
 * audio track into the same file unchanged. convertVideo and rotateVideo share one loop in
 * transcode. An extractor feeds the decoder, each decoded frame becomes a planar I420 array,
 * transform turns and scales it, the encoder takes it, and the encoder's output goes to the muxer.
 * The muxer can start only once the encoder reports its format, so the audio track is added at
 * that point and its samples are written after the video loop. Calls on one instance share the
 * cancelled flag and the audio track index.
 */
package com.branoto.videocompressor.video;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The transcoder behind Compressor: decodes the video track with MediaCodec, scales (convert) or
 * turns upright (rotate) each frame, encodes it as H.264 and muxes it into an MP4 together with
 * the source's audio samples. Each call returns when the output file is complete; cancle() makes
 * the running call stop early and return false.
 */
public class MediaController {
    private static final String OUT_MIME = "video/avc";
    /** convertVideo: the longer side of the output. */
    private static final int MAX_SIDE = 640;
    /**
     * The encoder is asked for 1,000,000 bits per second, whatever the output size.
     */
    private static final int BIT_RATE = 1000 * 1000;
    /**
     * Each dequeue waits at most 10 ms. The loop therefore keeps cycling over decoder input,
     * decoder output and encoder output instead of blocking on one of them, and it notices a
     * cancel within a few waits.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * getInstance creates this lazily with double-checked locking; volatile keeps another thread
     * from seeing a half-built object.
     */
    private static volatile MediaController instance;
    /**
     * cancle writes this from any thread, and both the video loop and the audio loop read it;
     * volatile makes the running loop see the change.
     */
    private volatile boolean cancelled;

    public interface ProgressCallBack {
        void onProgress(long total, long current);
    }

    public static MediaController getInstance() {
        if (instance == null) {
            synchronized (MediaController.class) {
                if (instance == null) {
                    instance = new MediaController();
                }
            }
        }
        return instance;
    }

    /**
     * Takes effect at the next check: the video loop returns false and the audio copy stops.
     * transcode clears the flag when it starts, so a cancel made before a call has no effect on
     * that call.
     */
    public void cancle() {
        cancelled = true;
    }

    /** A smaller copy: the longer side at most MAX_SIDE, the rotation kept as a hint. */
    public boolean convertVideo(String inputPath, String outputPath, ProgressCallBack callBack) throws IOException {
        return transcode(inputPath, outputPath, callBack, false);
    }

    /** A copy whose frames are turned upright, with no rotation hint left. */
    public boolean rotateVideo(String inputPath, String outputPath, ProgressCallBack callBack) throws IOException {
        return transcode(inputPath, outputPath, callBack, true);
    }

    /**
     * Returns the index of the first track whose MIME type starts with prefix, such as "video/" or
     * "audio/", or -1 when none does. Tracks without a MIME string are skipped.
     */
    private static int findTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true once the encoder has emitted its end-of-stream buffer and the audio is copied,
     * and false when cancelled. Throws IOException when the source has no video track. With
     * upright, frames are turned by the source rotation and keep full size; without it, they keep
     * their orientation, are scaled down, and the rotation becomes a muxer hint.
     */
    private boolean transcode(String inputPath, String outputPath, ProgressCallBack callBack, boolean upright)
            throws IOException {
        cancelled = false;
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputPath);
        int videoTrack = findTrack(extractor, "video/");
        if (videoTrack < 0) {
            extractor.release();
            throw new IOException("no video track in " + inputPath);
        }
        MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
        int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Rotation, duration and frame rate are optional keys. A missing rotation counts as
        // upright, a missing duration makes progress report a total of 0, and a missing frame rate
        // gives the encoder 25.
        int rotation = inFormat.containsKey(MediaFormat.KEY_ROTATION) ? inFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
        long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
        int frameRate = inFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 25;

        // turn is how far transform turns each frame: the source rotation for rotateVideo, 0 for
        // convertVideo. A quarter turn swaps the sides, so a 1920x1080 frame with rotation 90
        // comes out 1080x1920.
        int turn = upright ? rotation : 0;
        int outWidth = turn % 180 == 0 ? width : height;
        int outHeight = turn % 180 == 0 ? height : width;
        // Only convertVideo scales. 1920x1080 gives scale 640/1920, so 640x360. For 1280x718 the
        // scale is 0.5, round gives 359, and & ~1 clears the low bit to give 358, keeping the
        // sides even for the 4:2:0 chroma planes. Math.max(2, ...) keeps a very thin side from
        // reaching 0.
        if (!upright && Math.max(outWidth, outHeight) > MAX_SIDE) {
            float scale = (float) MAX_SIDE / Math.max(outWidth, outHeight);
            outWidth = Math.max(2, Math.round(outWidth * scale) & ~1);
            outHeight = Math.max(2, Math.round(outHeight * scale) & ~1);
        }

        MediaFormat outFormat = MediaFormat.createVideoFormat(OUT_MIME, outWidth, outHeight);
        // Flexible YUV 4:2:0 lets the encoder choose its own layout; copyImage then fills the
        // input Image through its plane strides.
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Requests a key frame every second.
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        // Only the video track is selected, so readSampleData returns video samples alone; audio
        // is read through separate extractors.
        extractor.selectTrack(videoTrack);
        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        MediaCodec encoder = MediaCodec.createEncoderByType(OUT_MIME);
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Tells the finally block whether stop() may be called, since a muxer that never started
        // cannot be stopped.
        boolean muxerStarted = false;
        try {
            // Asks the decoder for flexible YUV output, so getOutputImage can return an Image for
            // copyImage to read.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inFormat, null, null, 0);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            decoder.start();
            encoder.start();
            // convertVideo leaves the pixels as decoded and marks the MP4 with the source
            // rotation. rotateVideo has already turned the pixels and writes no hint. The hint has
            // to be set before muxer.start().
            if (!upright) {
                muxer.setOrientationHint(rotation);
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Holds one decoded frame in planar I420: width*height luma bytes plus a quarter of
            // that for each chroma plane. For example, 640x480 gives 307200 + 2*76800 = 460800
            // bytes.
            byte[] frame = new byte[width * height * 3 / 2];
            // Holds one transformed frame waiting for an encoder input buffer, and the decoder is
            // not drained while it is set. At most one frame therefore sits between the two
            // codecs. An empty array stands for end of stream with no picture.
            byte[] pending = null;
            long pendingTimeUs = 0;
            boolean pendingEnd = false;
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int muxVideoTrack = -1;
            // Each pass does at most one step of each stage: feed the decoder, take one decoded
            // frame, hand the pending frame to the encoder, take one encoded buffer. The loop ends
            // only when encoder output carries the end-of-stream flag.
            while (!encoderDone) {
                // Returning here still runs the finally block, which releases the codecs and the
                // extractor and stops the muxer.
                if (cancelled) {
                    return false;
                }
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(index);
                        // A negative size means the extractor has no more samples; this is passed
                        // on as an empty end-of-stream input.
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone && pending == null) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        if (info.size > 0) {
                            // The Image path reads the decoder's layout through its planes. The
                            // ByteBuffer path takes the raw bytes as they are, up to frame.length
                            // of them.
                            Image image = decoder.getOutputImage(index);
                            if (image != null) {
                                copyImage(image, frame, width, height, true);
                                image.close();
                            } else {
                                ByteBuffer buffer = decoder.getOutputBuffer(index);
                                buffer.position(info.offset);
                                buffer.get(frame, 0, Math.min(frame.length, info.size));
                            }
                            // transform returns a new array, so frame can be reused for the next
                            // decoded buffer.
                            pending = transform(frame, width, height, turn, outWidth, outHeight);
                        } else if (end) {
                            pending = new byte[0];
                        }
                        pendingTimeUs = info.presentationTimeUs;
                        pendingEnd = end;
                        decoder.releaseOutputBuffer(index, false);
                        decoderDone = end;
                    }
                }
                if (pending != null) {
                    int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        // The empty end-of-stream frame asks for no Image, so it takes the
                        // ByteBuffer branch with size 0.
                        Image image = pending.length > 0 ? encoder.getInputImage(index) : null;
                        int size = pending.length;
                        if (image != null) {
                            copyImage(image, pending, outWidth, outHeight, false);
                        } else {
                            ByteBuffer buffer = encoder.getInputBuffer(index);
                            buffer.clear();
                            // Never writes past the input buffer's capacity; any extra bytes are
                            // dropped.
                            size = Math.min(size, buffer.remaining());
                            buffer.put(pending, 0, size);
                        }
                        encoder.queueInputBuffer(index, 0, size, pendingTimeUs,
                                pendingEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        pending = null;
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The muxer starts on the first encoder output event, normally
                // INFO_OUTPUT_FORMAT_CHANGED. Every track, audio included, must be added before
                // start(), which is why addAudioTrack runs here and not after the loop.
                if (!muxerStarted && (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || index >= 0)) {
                    muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    addAudioTrack(inputPath, muxer);
                    muxer.start();
                    muxerStarted = true;
                }
                if (index >= 0) {
                    ByteBuffer buffer = encoder.getOutputBuffer(index);
                    // Codec config buffers are skipped, since the track format taken from
                    // getOutputFormat already carries them. Empty buffers, such as a bare
                    // end-of-stream one, are skipped as well.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        muxer.writeSampleData(muxVideoTrack, buffer, info);
                        if (callBack != null) {
                            // Both values are in microseconds: the track duration, and the
                            // presentation time of the sample just written.
                            callBack.onProgress(durationUs, info.presentationTimeUs);
                        }
                    }
                    encoder.releaseOutputBuffer(index, false);
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // Audio samples are written only after all video samples.
            copyAudio(inputPath, muxer);
            return true;
        } finally {
            // Runs on every outcome, whether success, cancel or exception.
            extractor.release();
            decoder.release();
            encoder.release();
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                // A cancelled run may have written no sample, which stop() does not accept.
                if (!cancelled) {
                    throw e;
                }
            } finally {
                muxer.release();
            }
        }
    }

    /**
     * Holds the muxer's audio track index, or -1 when the source has no audio. addAudioTrack sets
     * it and copyAudio reads it in the same run.
     */
    private int muxAudioTrack = -1;

    /**
     * Uses its own extractor, so the video extractor's selection and position stay untouched. The
     * audio format is added unchanged, so its samples go into the MP4 without decoding.
     */
    private void addAudioTrack(String inputPath, MediaMuxer muxer) throws IOException {
        MediaExtractor audio = new MediaExtractor();
        audio.setDataSource(inputPath);
        int track = findTrack(audio, "audio/");
        muxAudioTrack = track < 0 ? -1 : muxer.addTrack(audio.getTrackFormat(track));
        audio.release();
    }

    /** The source's audio samples, as they are. */
    private void copyAudio(String inputPath, MediaMuxer muxer) throws IOException {
        if (muxAudioTrack < 0) {
            return;
        }
        MediaExtractor audio = new MediaExtractor();
        audio.setDataSource(inputPath);
        int track = findTrack(audio, "audio/");
        audio.selectTrack(track);
        MediaFormat format = audio.getTrackFormat(track);
        // Sizes the buffer to the track's largest sample when the format gives it, otherwise to
        // 256 KiB.
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        // Stops at the end of the track, or as soon as cancelled is set.
        while (!cancelled && (size = audio.readSampleData(buffer, 0)) >= 0) {
            // Only the key-frame flag is kept from the extractor's sample flags. Offset 0 and size
            // describe the bytes readSampleData just put at the start of the buffer.
            info.set(0, size, audio.getSampleTime(), audio.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(muxAudioTrack, buffer, info);
            audio.advance();
        }
        audio.release();
    }

    /** Copies a YUV 4:2:0 image of any layout into planar I420 (read), or planar I420 into it. */
    private static void copyImage(Image image, byte[] i420, int width, int height, boolean read) {
        Image.Plane[] planes = image.getPlanes();
        int offset = 0;
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (read) {
                        i420[offset++] = buffer.get(y * rowStride + x * pixelStride);
                    } else {
                        buffer.put(y * rowStride + x * pixelStride, i420[offset++]);
                    }
                }
            }
        }
    }

    /**
     * An I420 frame turned clockwise by turn degrees and scaled (nearest pixel) to outWidth x
     * outHeight.
     */
    static byte[] transform(byte[] in, int width, int height, int turn, int outWidth, int outHeight) {
        byte[] out = new byte[outWidth * outHeight * 3 / 2];
        int inOffset = 0;
        int outOffset = 0;
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            int ow = p == 0 ? outWidth : outWidth / 2;
            int oh = p == 0 ? outHeight : outHeight / 2;
            int rw = turn % 180 == 0 ? w : h;
            int rh = turn % 180 == 0 ? h : w;
            for (int dy = 0; dy < oh; dy++) {
                for (int dx = 0; dx < ow; dx++) {
                    // Integer division rounds down, so rx stays below rw and ry below rh; when ow
                    // equals rw the mapping is the identity.
                    int rx = dx * rw / ow;
                    int ry = dy * rh / oh;
                    int sx;
                    int sy;
                    // turn % 360 maps 450 to 90. Any value other than 90, 180 or 270, negatives
                    // included, is treated as no turn.
                    switch (turn % 360) {
                        case 90:
                            sx = ry;
                            sy = h - 1 - rx;
                            break;
                        case 180:
                            sx = w - 1 - rx;
                            sy = h - 1 - ry;
                            break;
                        case 270:
                            sx = w - 1 - ry;
                            sy = rx;
                            break;
                        default:
                            sx = rx;
                            sy = ry;
                            break;
                    }
                    out[outOffset + dy * ow + dx] = in[inOffset + sy * w + sx];
                }
            }
            // Planes are packed back to back, so the next plane starts w*h bytes further in the
            // input and ow*oh bytes further in the output.
            inOffset += w * h;
            outOffset += ow * oh;
        }
        return out;
    }
}
