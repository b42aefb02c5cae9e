/*
 * Adds a category/name option map and a frame grab to the platform-backed AndroidMediaPlayer.
 * setOption stores options, and they are read only when the superclass reports preparation. At
 * that point a nonzero player-category start-on-prepared value starts playback before the
 * superclass handler runs. Each getCurrentFrame call opens a separate MediaMetadataRetriever on
 * the current source and returns the frame nearest the playback position. It returns null when
 * grabbing is off, no source is set or the retriever fails.
 */
package com.lorvinex.diupin.video.mps;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's default player: the platform player plus player options and, unless turned off, the
 * current frame read from the source.
 */
public class IjkMediaPlayer extends AndroidMediaPlayer {
    /**
     * These numbers only become the prefix of an option key: category 4 with the name
     * start-on-prepared gives the key 4/start-on-prepared.
     */
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final boolean cGrabFrame;
    /**
     * Keys are the category, a slash and the name; setting the same key again replaces its value.
     */
    private final Map<String, Long> cOptions = new HashMap<>();

    public IjkMediaPlayer(Context context) {
        this(context, true);
    }

    /**
     * @param grabFrame false when the caller reads frames itself (from its own view)
     */
    public IjkMediaPlayer(Context context, boolean grabFrame) {
        cGrabFrame = grabFrame;
    }

    /** Options are kept per category; the player category's "start-on-prepared" starts at prepare. */
    public void setOption(int category, String name, long value) {
        cOptions.put(category + "/" + name, value);
    }

    @Override
    protected void onPlayerPrepared() {
        Long startOnPrepared = cOptions.get(OPT_CATEGORY_PLAYER + "/start-on-prepared");
        if (startOnPrepared != null && startOnPrepared != 0) {
            start();
        }
        super.onPlayerPrepared();
    }

    @Override
    public Bitmap getCurrentFrame() {
        String source = currentSource();
        if (!cGrabFrame || source == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Sources starting with http go through the header-taking overload meant for network
            // URLs; anything else is opened as a local path.
            if (source.startsWith("http")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            // getFrameAtTime takes microseconds, so a position of 2500 asks for 2,500,000;
            // OPTION_CLOSEST picks the nearest frame rather than only the nearest key frame.
            return retriever.getFrameAtTime(getSourcePosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Release runs on every path so each call's retriever is freed, and an error from
            // release itself is swallowed so the frame or null still comes back.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
