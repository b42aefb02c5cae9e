/*
 * Declares the player contract that the views and frame pickers drive, apart from the engine
 * behind it. It covers a data source or segment list, asynchronous prepare, playback control, a
 * display target, and callbacks. Each callback receives the IMediaPlayer that raised it, and
 * AndroidMediaPlayer is the implementation that maps platform callbacks onto these listeners.
 */
package com.lorvinex.diupin.video.mps;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player the video views and frame pickers drive: one video source (or a list of segments
 * played one after another), a display and the usual callbacks.
 */
public interface IMediaPlayer {
    /**
     * Info codes passed as what to OnInfoListener; 701 and 702 equal android.media.MediaPlayer's
     * buffering start and end codes.
     */
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    void setDataSource(String path) throws IOException;

    /**
     * Paths play in order as one stream, so positions and durations count from the start of the
     * first path.
     */
    void setDataSegments(String[] paths) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void reset();

    void release();

    boolean isPlaying();

    /**
     * Milliseconds, like seekTo and getCurrentPosition.
     */
    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    /**
     * Can return null where the engine gives no frame access; AndroidMediaPlayer always returns
     * null.
     */
    Bitmap getCurrentFrame();

    void setVolume(float left, float right);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    interface OnErrorListener {
        /**
         * Returns true when the listener handled the error.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        /**
         * Returns true when the listener handled the info.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
