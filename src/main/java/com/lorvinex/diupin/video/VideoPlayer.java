/*
 * Keeps the shared playback state for a video view: current paths, cover settings, video info,
 * loop flag, target state, buffer percentage, video size and the active IMediaPlayer. changeTo,
 * hold and destroyPlayer manage the player's lifetime, releasing the old player only when it is
 * replaced or destroyed. A single OnShouldStopListener tracks which view is playing, and
 * registering another first tells the old one to stop. Initialization runs through
 * VitamioInitializer, with a wrapper recording the outcome in cVitamioInitState before forwarding
 * it.
 */
package com.lorvinex.diupin.video;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.video.mps.IMediaPlayer;

public class VideoPlayer {
    public static final int INIT_UNDONE = 1;
    public static final int INIT_SUCCESS = 2;
    public static final int INIT_FAIL = 3;
    private static final String TAG = "Carter";
    private String[] cVideoPaths;
    private ImageLoader cImageLoader;
    private DisplayImageOptions cOptions;
    private String cCoverUrl;
    private VideoInfo cVideoInfo;
    private OnShouldStopListener cOnShouldStopListener;
    /**
     * Starts as INIT_UNDONE and is set to INIT_SUCCESS or INIT_FAIL by the wrapper listener.
     */
    private int cVitamioInitState = INIT_UNDONE;
    private boolean cLoop;
    private IMediaPlayer cMediaPlayer;
    private int cTargetState;
    private int cBufferPercent;
    private int cWidth;
    private int cHeight;

    public VideoPlayer() {
    }

    public boolean isLoop() {
        return cLoop;
    }

    public void setIsLoop(boolean isLoop) {
        this.cLoop = isLoop;
    }

    public void setBufferPercent(int bufferPercent) {
        this.cBufferPercent = bufferPercent;
    }

    public int getBufferPercent() {
        return cBufferPercent;
    }

    public void setTargetState(int targetState) {
        this.cTargetState = targetState;
    }

    public int getTargetState() {
        return cTargetState;
    }

    public void setVideoSize(int width, int height) {
        cWidth = width;
        cHeight = height;
    }

    public int getWidth() {
        return cWidth;
    }

    public int getHeight() {
        return cHeight;
    }

    /**
     * Adopts the given player; if a different one was active it is reset and released first.
     * Passing the same instance leaves it untouched, and the stored width and height are not
     * cleared here.
     */
    public void changeTo(IMediaPlayer mediaPlayer) {
        if (cMediaPlayer == null) {
            cMediaPlayer = mediaPlayer;
        } else if (cMediaPlayer != mediaPlayer) {
            cMediaPlayer.reset();
            cMediaPlayer.release();
            cMediaPlayer = null;
            cMediaPlayer = mediaPlayer;
        }
    }

    public IMediaPlayer getPlayer() {
        return cMediaPlayer;
    }

    /**
     * Detaches all callbacks and the display surface without releasing the player, so it keeps its
     * state while no view is attached.
     */
    public void hold() {
        if (cMediaPlayer != null) {
            cMediaPlayer.setOnVideoSizeChangedListener(null);
            cMediaPlayer.setOnCompletionListener(null);
            cMediaPlayer.setOnErrorListener(null);
            cMediaPlayer.setOnInfoListener(null);
            cMediaPlayer.setOnBufferingUpdateListener(null);
            cMediaPlayer.setDisplay(null);
        }
    }

    public boolean isPlayerNotNull() {
        return cMediaPlayer != null;
    }

    public boolean isPlayerNull() {
        return cMediaPlayer == null;
    }

    /**
     * Destroys the player only when the given paths match the current ones element by element; a
     * null array or any mismatch leaves it running.
     */
    public void destroyPlayer(String[] holdVideoPaths) {
        if (cMediaPlayer != null && holdVideoPaths != null
                && compareStringArray(holdVideoPaths, cVideoPaths)) {
            destroyPlayer();
        }
    }

    /**
     * After release the size is reset to 0 by 0, so a later player starts with no stale
     * dimensions.
     */
    public void destroyPlayer() {
        if (cMediaPlayer != null) {
            cMediaPlayer.reset();
            cMediaPlayer.release();
            cMediaPlayer = null;
            cWidth = 0;
            cHeight = 0;
        }
    }

    public boolean isCurrentVideoPath(String[] targetVideoPaths) {
        return compareStringArray(targetVideoPaths, cVideoPaths);
    }

    /**
     * Both arrays must be non-null and of equal length, then each pair is compared with equals.
     * For example {"a","b"} against {"a","b"} is true, {"a"} against {"a","b"} is false, two null
     * arrays give false and two empty arrays give true.
     */
    public boolean compareStringArray(String[] leftStringArray, String[] rightStringArray) {
        if (leftStringArray != null && rightStringArray != null
                && leftStringArray.length == rightStringArray.length) {
            for (int i = 0; i < leftStringArray.length; ++i) {
                if (!leftStringArray[i].equals(rightStringArray[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setVideoPath(String[] videoPaths) {
        this.cVideoPaths = videoPaths;
    }

    public String[] getVideoPaths() {
        return cVideoPaths;
    }

    public void setCoverLoader(ImageLoader imageLoader, DisplayImageOptions options, String coverUrl) {
        this.cImageLoader = imageLoader;
        this.cOptions = options;
        this.cCoverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return cCoverUrl;
    }

    public ImageLoader getImageLoader() {
        return cImageLoader;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return cOptions;
    }

    /**
     * Returns whether a listener was registered before; that listener is told to stop and dropped
     * before the new one is stored.
     */
    public boolean changeOnShouldStopListener(OnShouldStopListener listener) {
        boolean existed = cOnShouldStopListener != null;
        stopPrevVideo();
        cOnShouldStopListener = listener;
        return existed;
    }

    /**
     * Clears only when the registered listener is this exact instance, so a view that has already
     * been replaced cannot remove the newer listener.
     */
    public void clearOnShouldStopListener(OnShouldStopListener listener) {
        if (cOnShouldStopListener != null && cOnShouldStopListener == listener) {
            cOnShouldStopListener = null;
        }
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.cVideoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return cVideoInfo;
    }

    public void stopPrevVideo() {
        if (cOnShouldStopListener != null) {
            cOnShouldStopListener.onShouldStop();
            cOnShouldStopListener = null;
        }
    }

    /**
     * Returns INIT_SUCCESS on every call, without consulting cVitamioInitState or the context.
     */
    public int checkInitState(Context context) {
        return INIT_SUCCESS;
    }

    /**
     * The caller's listener is wrapped so the init state is updated before the caller hears the
     * result.
     */
    public void executeInit(Context context, OnInitFinishListener listener) {
        new VitamioInitializer(context, new OnPlayerInitFinishListener(listener)).execute();
    }

    private class OnPlayerInitFinishListener implements OnInitFinishListener {

        private OnInitFinishListener onInitFinishListener;

        public OnPlayerInitFinishListener(OnInitFinishListener listener) {
            this.onInitFinishListener = listener;
        }

        @Override
        public void onInitStart() {
            onInitFinishListener.onInitStart();
        }

        @Override
        public void onInitFail() {
            cVitamioInitState = INIT_FAIL;
            onInitFinishListener.onInitFail();
        }

        @Override
        public void onInitFinish() {
            cVitamioInitState = INIT_SUCCESS;
            onInitFinishListener.onInitFinish();
        }

    }

    public static interface OnShouldStopListener {
        public void onShouldStop();
    }

}
