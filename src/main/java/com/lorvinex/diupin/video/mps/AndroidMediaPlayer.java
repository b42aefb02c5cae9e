/*
 * Wraps one android.media.MediaPlayer and turns its callbacks into IMediaPlayer listener calls,
 * passing this wrapper instead of the platform player. With a segment list, the completion
 * callback resets the same player onto the next path and prepares it asynchronously. The prepared
 * callback then starts that segment itself instead of reporting it, so listeners see one prepare
 * and one completion for the whole list. cOffset adds up the durations of finished segments so
 * positions keep growing across segments. setDataSource and reset clear the segment state.
 */
package com.lorvinex.diupin.video.mps;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * IMediaPlayer over android.media.MediaPlayer. Segments play one after another; positions and
 * durations then count from the start of the first segment.
 */
public class AndroidMediaPlayer implements IMediaPlayer {
    /**
     * The one platform player serves every segment; it is reset and reused, never replaced, and
     * subclasses use it directly.
     */
    protected final MediaPlayer cPlayer = new MediaPlayer();
    /**
     * Path from setDataSource; currentSource returns it when no segments are set.
     */
    private String cSource;
    /**
     * Segment paths in play order, or null for a single source; cSegment indexes the one now
     * loaded.
     */
    private String[] cSegments;
    private int cSegment;
    /** Milliseconds of the segments already played through. */
    private long cOffset;
    /** True while the next segment prepares; its prepare is not reported. */
    private boolean cNextSegment;
    private OnPreparedListener cOnPreparedListener;
    private OnVideoSizeChangedListener cOnVideoSizeChangedListener;
    private OnErrorListener cOnErrorListener;
    private OnInfoListener cOnInfoListener;
    private OnBufferingUpdateListener cOnBufferingUpdateListener;
    private OnCompletionListener cOnCompletionListener;
    private OnSeekCompleteListener cOnSeekCompleteListener;

    public AndroidMediaPlayer() {
        cPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A segment switch sets this flag just before prepareAsync, so playback goes on
                // without asking the listener to start it.
                if (cNextSegment) {
                    cNextSegment = false;
                    mp.start();
                } else {
                    onPlayerPrepared();
                }
            }
        });
        cPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advances while a later segment exists: with 3 segments, the completions of index
                // 0 and 1 advance, and only index 2's completion reaches the listener.
                if (cSegments != null && cSegment + 1 < cSegments.length) {
                    // Read before reset, while the player still holds the finished segment; after
                    // reset it holds no source.
                    cOffset += mp.getDuration();
                    cSegment++;
                    try {
                        mp.reset();
                        mp.setDataSource(cSegments[cSegment]);
                        // Set only after setDataSource succeeds, so a failed switch leaves the
                        // flag clear.
                        cNextSegment = true;
                        mp.prepareAsync();
                    } catch (IOException e) {
                        // A failed switch goes to the error listener as MEDIA_ERROR_UNKNOWN with
                        // MEDIA_ERROR_IO; the completion listener is not called.
                        onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                } else if (cOnCompletionListener != null) {
                    cOnCompletionListener.onCompletion(AndroidMediaPlayer.this);
                }
            }
        });
        cPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return AndroidMediaPlayer.this.onError(mp, what, extra);
            }
        });
        cPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returns false, meaning not handled, when no info listener is set.
                return cOnInfoListener != null && cOnInfoListener.onInfo(AndroidMediaPlayer.this, what, extra);
            }
        });
        cPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (cOnVideoSizeChangedListener != null) {
                    cOnVideoSizeChangedListener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height);
                }
            }
        });
        cPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (cOnBufferingUpdateListener != null) {
                    cOnBufferingUpdateListener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
                }
            }
        });
        cPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (cOnSeekCompleteListener != null) {
                    cOnSeekCompleteListener.onSeekComplete(AndroidMediaPlayer.this);
                }
            }
        });
    }

    /** Reports the first prepare of a source to the listener. */
    protected void onPlayerPrepared() {
        if (cOnPreparedListener != null) {
            cOnPreparedListener.onPrepared(this);
        }
    }

    /**
     * Shared by the platform error callback and a failed segment switch. With no listener it
     * returns false, and for platform errors MediaPlayer then calls its completion callback.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        return cOnErrorListener != null && cOnErrorListener.onError(this, what, extra);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        // Clears segment state so a single source counts positions from zero; setDataSegments sets
        // its own fields only after this call.
        cSegments = null;
        cOffset = 0;
        cSource = path;
        cPlayer.setDataSource(path);
    }

    @Override
    public void setDataSegments(String[] paths) throws IOException {
        // The first path goes through setDataSource, which nulls cSegments, so the list is stored
        // afterwards; an empty array throws ArrayIndexOutOfBoundsException here.
        setDataSource(paths[0]);
        cSegments = paths;
        cSegment = 0;
    }

    /** The current source's path: the single source, or the segment now playing. */
    protected String currentSource() {
        return cSegments == null ? cSource : cSegments[cSegment];
    }

    @Override
    public void prepareAsync() {
        cPlayer.prepareAsync();
    }

    @Override
    public void start() {
        cPlayer.start();
    }

    @Override
    public void pause() {
        cPlayer.pause();
    }

    @Override
    public void reset() {
        cSegments = null;
        cOffset = 0;
        // Clearing the flag keeps the next prepare from being taken for a segment switch and left
        // unreported.
        cNextSegment = false;
        cPlayer.reset();
    }

    @Override
    public void release() {
        cPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return cPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        // With segments of 10000 and 8000 ms, this gives 10000 + 8000 = 18000 while the second
        // plays, and 10000 while the first plays.
        return cOffset + cPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        // 3000 ms into the second segment, after a 10000 ms first one, this reads 13000.
        return cOffset + cPlayer.getCurrentPosition();
    }

    /** The position inside the current source. */
    protected long getSourcePosition() {
        return cPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long msec) {
        // Turns the value into a position in the current segment, clamped at 0: with cOffset
        // 10000, seekTo(13000) goes to 3000 and seekTo(4000) to 0, since earlier segments are not
        // reloaded.
        cPlayer.seekTo((int) Math.max(0, msec - cOffset));
    }

    /** This player has no access to its frames. */
    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    @Override
    public void setVolume(float left, float right) {
        cPlayer.setVolume(left, right);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        cPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        cPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        cPlayer.setDisplay(holder);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        cOnPreparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        cOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        cOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        cOnInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        cOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        cOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        cOnSeekCompleteListener = listener;
    }
}
