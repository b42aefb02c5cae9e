/*
 * A FrameLayout that shows a cover with a start button, then a TextureView video with a fading
 * control bar, a seek bar, a buffering spinner and a replay and share panel at the end. The media
 * player lives in the static sPlayingVideo, and sAttached names the one view whose listeners and
 * surface it uses. attach moves the player between views, and releasePlayer destroys it. Going
 * full screen records the inline view in sPrevVideoView and sets its cToFull. The full-screen view
 * takes the player in playImmediately, and recoverPrevVideoView hands it back. The target state
 * kept in sPlayingVideo, not the player, decides which screen a view shows when it takes the
 * player.
 */
package com.lorvinex.diupin.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.video.mps.IMediaPlayer;
import com.lorvinex.diupin.video.mps.MP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Locale;

/**
 * Inline and full-screen video player over IMediaPlayer. All instances share one VideoPlayer, so
 * one video plays at a time: the view that starts a video stops the previous one, and the
 * full-screen view takes over the playing player and hands it back.
 */
public class DiuVideoView2 extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnBufferingUpdateListener {
    /**
     * Handler message codes: FADE_OUT hides the control bar, and SHOW_PROGRESS refreshes the bar
     * and time and reschedules itself while playing.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * The seek bar runs from 0 to 1000, so each step is a tenth of a percent. The tick loop reuses
     * the value as 1000 ms to land each refresh on a whole second.
     */
    private static final int PROGRESS_MAX = 1000;
    /** Target states kept in the shared VideoPlayer. */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;

    /**
     * Static, so it outlives any one view and is shared by every inline view and the full-screen
     * one.
     */
    private static final VideoPlayer sPlayingVideo = new VideoPlayer();
    /** The view the shared player reports to and draws into. */
    private static DiuVideoView2 sAttached;
    /** The inline view that went to full screen; the full-screen view hands the player back to it. */
    private static DiuVideoView2 sPrevVideoView;

    /**
     * Null until a path is set. A null array hides the start and full-screen buttons and makes
     * playStart do nothing. One path plays as a single source, several as segments.
     */
    private String[] cVideoPaths;
    private ImageLoader cImageLoader;
    private DisplayImageOptions cOptions;
    private String cCoverUrl;
    private VideoInfo cVideoInfo;
    /**
     * Its create method supplies the IMediaPlayer in playStart; it stays Ijk unless setMediaPlayer
     * changes it.
     */
    private MP cMP = MP.Ijk;
    private boolean cLoop;
    /** Set while this view's video plays in full screen, so hiding this view does not stop it. */
    private boolean cToFull;
    /**
     * Tracks whether the control bar is visible; SHOW_PROGRESS reschedules only while it is.
     */
    private boolean mShowing;
    /**
     * Set while the user drags the seek bar, so progress ticks don't move the thumb under the
     * finger.
     */
    private boolean mDragging;
    /**
     * This view's surface from its own TextureView. attach hands it to the player. It is null
     * until the texture is available and again after it is destroyed.
     */
    private Surface cSurface;

    private VideoTextureView cTextureView;
    private ImageView cCoverImage;
    private View cPlayStart;
    private View cControlFrame;
    private View cPlayPause;
    private SeekBar cProgress;
    private TextView cPlayTime;
    private TextView cDuration;
    private View cFullScreen;
    private ProgressBar cLoadProgress;
    private View cCompleteControl;

    private OnControlVisibilityChange cOnControlVisibilityChange;
    private OnChangeToSmall cOnChangeToSmall;
    private OnCompletionListener cOnCompletionListener;
    private OnShareVideo cOnShareVideo;
    private OnPlayStart cOnPlayStart;

    /**
     * playStart registers it with sPlayingVideo and releasePlayer removes it. When it fires, this
     * view drops the player and returns to its cover, except while its video plays in full screen,
     * where the full-screen view still uses the player.
     */
    private final VideoPlayer.OnShouldStopListener cStopListener = new VideoPlayer.OnShouldStopListener() {
        @Override
        public void onShouldStop() {
            if (!cToFull) {
                releasePlayer();
                showCover();
            }
        }
    };

    /**
     * Bound to the main looper, so every UI change these messages make happens on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FADE_OUT) {
                hide();
            } else if (msg.what == SHOW_PROGRESS) {
                long pos = setProgress();
                IMediaPlayer player = attachedPlayer();
                if (!mDragging && mShowing && player != null && player.isPlaying()) {
                    // The next tick lands on the next whole second of playback: at 2300 ms the
                    // delay is 700 ms. The loop ends once the video is paused, dragged, hidden or
                    // taken by another view, and show restarts it.
                    sendEmptyMessageDelayed(SHOW_PROGRESS, PROGRESS_MAX - (pos % PROGRESS_MAX));
                }
            }
        }
    };

    public DiuVideoView2(Context context) {
        super(context);
        init(context);
    }

    public DiuVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiuVideoView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflated into this view itself, so the children are found with this view's findViewById.
        inflate(context, R.layout.diu_video_view2, this);
        cTextureView = (VideoTextureView) findViewById(R.id.video_texture);
        cTextureView.setSurfaceTextureListener(this);
        cCoverImage = (ImageView) findViewById(R.id.video_cover_image);
        cPlayStart = findViewById(R.id.video_play_start);
        cPlayStart.setOnClickListener(this);
        cControlFrame = findViewById(R.id.video_control_frame);
        cPlayPause = findViewById(R.id.video_btn_play);
        cPlayPause.setOnClickListener(this);
        cProgress = (SeekBar) findViewById(R.id.video_progress);
        // The scale that setProgress and onProgressChanged convert positions with.
        cProgress.setMax(PROGRESS_MAX);
        cProgress.setOnSeekBarChangeListener(this);
        cPlayTime = (TextView) findViewById(R.id.video_play_time);
        cDuration = (TextView) findViewById(R.id.video_duration);
        cFullScreen = findViewById(R.id.video_full_screen);
        cFullScreen.setOnClickListener(this);
        cLoadProgress = (ProgressBar) findViewById(R.id.video_load_progress);
        cCompleteControl = findViewById(R.id.video_complete_control);
        findViewById(R.id.video_layout_replay).setOnClickListener(this);
        findViewById(R.id.video_layout_share).setOnClickListener(this);
        // A tap on the video area itself toggles the control bar in onClick.
        setOnClickListener(this);
        // Every view starts on its cover, with no start button until a path is set.
        showCover();
    }

    public static VideoPlayer getPlayingVideo() {
        return sPlayingVideo;
    }

    /* setters ****************************************************************/

    public void setOnControlVisibilityChange(OnControlVisibilityChange onControlVisibilityChange) {
        cOnControlVisibilityChange = onControlVisibilityChange;
    }

    public void setOnChangeToSmall(OnChangeToSmall onChangeToSmall) {
        cOnChangeToSmall = onChangeToSmall;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        cOnCompletionListener = onCompletionListener;
    }

    public void setOnShareVideo(OnShareVideo onShareVideo) {
        cOnShareVideo = onShareVideo;
    }

    public void setOnPlayStart(OnPlayStart onPlayStart) {
        cOnPlayStart = onPlayStart;
    }

    public void setCoverLoader(ImageLoader imageLoader, DisplayImageOptions options, String coverUrl) {
        cImageLoader = imageLoader;
        cOptions = options;
        cCoverUrl = coverUrl;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        cVideoInfo = videoInfo;
        // The duration is in seconds here and converted to ms for stringForTime. A value of 0 or
        // less leaves the label as it was.
        if (videoInfo != null && videoInfo.getDuration() > 0) {
            cDuration.setText(stringForTime(videoInfo.getDuration() * 1000L));
            cDuration.setVisibility(VISIBLE);
        }
    }

    public void setIsLoop(boolean isLoop) {
        cLoop = isLoop;
    }

    public void setMediaPlayer(MP mp) {
        cMP = mp;
    }

    /** Keeps the path for the start button; nothing loads yet. */
    public void setVideoPathNoPrepare(String path) {
        setVideoPathNoPrepare(path == null ? null : new String[]{path});
    }

    public void setVideoPathNoPrepare(String[] paths) {
        cVideoPaths = paths;
        // Setting paths only toggles these buttons; it neither changes the cover nor touches a
        // playing video.
        cPlayStart.setVisibility(paths == null ? GONE : VISIBLE);
        cFullScreen.setVisibility(paths == null ? GONE : VISIBLE);
    }

    /* playback ***************************************************************/

    /** Plays this view's video from the start; the video playing elsewhere stops. */
    public void playStart() {
        if (cVideoPaths == null) {
            return;
        }
        // This view's stop listener replaces the previous one before the old player is destroyed
        // and the new one created. The settings copied in next are what playImmediately later
        // reads back for full screen.
        sPlayingVideo.changeOnShouldStopListener(cStopListener);
        sPlayingVideo.destroyPlayer();
        sPlayingVideo.setVideoPath(cVideoPaths);
        sPlayingVideo.setCoverLoader(cImageLoader, cOptions, cCoverUrl);
        sPlayingVideo.setVideoInfo(cVideoInfo);
        sPlayingVideo.setIsLoop(cLoop);
        IMediaPlayer player = cMP.create(getContext());
        sPlayingVideo.changeTo(player);
        // Attaching before prepareAsync makes onPrepared and onError arrive at this view.
        attach(player);
        try {
            if (cVideoPaths.length == 1) {
                player.setDataSource(cVideoPaths[0]);
            } else {
                player.setDataSegments(cVideoPaths);
            }
            // Preparation is asynchronous; onPrepared later swaps the spinner for the video and
            // starts it.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A source that can't be set takes the same path as a player error: a toast, then
            // stopPlayback back to the cover.
            onError(player, 1, 0);
            return;
        }
        // Marked as preparing only once the request is out, so show keeps the controls closed
        // until onPrepared.
        sPlayingVideo.setTargetState(STATE_PREPARING);
        cPlayStart.setVisibility(GONE);
        cCompleteControl.setVisibility(GONE);
        cLoadProgress.setVisibility(VISIBLE);
        if (cOnPlayStart != null) {
            // Reports the video id, or 0 when there is no VideoInfo.
            cOnPlayStart.onStart(cVideoInfo == null ? 0 : cVideoInfo.getVid(), cVideoInfo);
        }
    }

    /** Full screen: takes over the shared player where it is, or starts its video. */
    public void playImmediately() {
        // Copies the video settings from sPlayingVideo, so the full-screen view needs no arguments
        // of its own.
        setVideoPathNoPrepare(sPlayingVideo.getVideoPaths());
        cVideoInfo = sPlayingVideo.getVideoInfo();
        cLoop = sPlayingVideo.isLoop();
        setCoverLoader(sPlayingVideo.getImageLoader(), sPlayingVideo.getDisplayImageOptions(), sPlayingVideo.getCoverUrl());
        IMediaPlayer player = sPlayingVideo.getPlayer();
        // With no player, for example after it was destroyed, the video starts again from the
        // beginning.
        if (player == null) {
            playStart();
            return;
        }
        attach(player);
        // Sized from the stored size, because onVideoSizeChanged already fired while the inline
        // view held the player.
        cTextureView.setVideoSize(sPlayingVideo.getWidth(), sPlayingVideo.getHeight());
        // While still preparing, onPrepared arrives here because attach moved the listeners. A
        // completed video starts nothing. Any other state, paused included, resumes playing.
        if (sPlayingVideo.getTargetState() == STATE_PREPARING) {
            cPlayStart.setVisibility(GONE);
            cLoadProgress.setVisibility(VISIBLE);
        } else if (sPlayingVideo.getTargetState() != STATE_COMPLETED) {
            videoPlay();
            showPlaying();
        }
    }

    /**
     * Full screen is left: the player goes back to the inline view it came from, paused when
     * needPause.
     */
    public void recoverPrevVideoView(boolean needPause) {
        // Cancels this view's pending fades and progress ticks before it gives up the player.
        mHandler.removeCallbacksAndMessages(null);
        DiuVideoView2 prev = sPrevVideoView;
        sPrevVideoView = null;
        if (sAttached == this) {
            sPlayingVideo.hold();
            sAttached = null;
        }
        IMediaPlayer player = sPlayingVideo.getPlayer();
        // An inline view to return to gets the player back, and its cToFull is cleared so that
        // hiding it stops playback again. With no such view, this view pauses the player or
        // destroys it.
        if (prev != null) {
            prev.cToFull = false;
            if (player != null) {
                prev.reattach(player, needPause);
            } else {
                // No player is left, for example after an error in full screen, so the inline view
                // goes back to its cover.
                prev.showCover();
            }
        } else if (player != null) {
            if (needPause) {
                videoPause();
            } else {
                releasePlayer();
            }
        }
    }

    private void reattach(IMediaPlayer player, boolean needPause) {
        attach(player);
        int state = sPlayingVideo.getTargetState();
        // Shows the screen matching the target state. Completed shows the end panel, preparing
        // waits for onPrepared, and anything else shows the video, paused if asked.
        if (state == STATE_COMPLETED) {
            showComplete();
        } else if (state != STATE_PREPARING) {
            showPlaying();
            if (needPause) {
                videoPause();
            }
        }
    }

    public void pause() {
        // Only the view that owns the player can pause it; on any other view this does nothing.
        if (sAttached == this) {
            videoPause();
        }
    }

    /** Back to the cover; this view's video stops if it plays. */
    public void restore() {
        if (sAttached == this) {
            // The owning view stops and destroys the player. Any other view only resets its own
            // screen and leaves the playing video alone.
            stopPlayback();
        } else {
            showCover();
        }
    }

    /** Forgets the video, e.g. before a recycled row shows another one. */
    public void clear() {
        // restore runs while the paths are still set, so a video playing in this row stops before
        // its data is dropped.
        restore();
        cVideoPaths = null;
        cCoverUrl = null;
        cVideoInfo = null;
        cCoverImage.setImageDrawable(null);
        cDuration.setVisibility(GONE);
        cPlayStart.setVisibility(GONE);
    }

    private void stopPlayback() {
        sPlayingVideo.stopPrevVideo();
        releasePlayer();
        showCover();
    }

    private void releasePlayer() {
        sPlayingVideo.clearOnShouldStopListener(cStopListener);
        sPlayingVideo.destroyPlayer();
        // Another view still showing the player goes back to its cover as well, since the player
        // it drew from is gone.
        if (sAttached != null && sAttached != this) {
            sAttached.showCover();
        }
        sAttached = null;
    }

    private IMediaPlayer attachedPlayer() {
        // Non-null only for the owning view, so each view's controls and ticks touch the player
        // only while it is theirs.
        return sAttached == this ? sPlayingVideo.getPlayer() : null;
    }

    private void attach(IMediaPlayer player) {
        // The previous owner's pending fades and ticks are dropped, since they would act on a view
        // that no longer has the player.
        if (sAttached != null && sAttached != this) {
            sAttached.mHandler.removeCallbacksAndMessages(null);
        }
        sAttached = this;
        // All six listeners now point at this view, replacing the previous owner's, so player
        // events update only this view.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnBufferingUpdateListener(this);
        // Without a surface yet, onSurfaceTextureAvailable connects it later; until then the
        // player draws nowhere here.
        if (cSurface != null) {
            player.setSurface(cSurface);
        }
    }

    private void videoPlay() {
        IMediaPlayer player = attachedPlayer();
        if (player != null) {
            // start is skipped when already playing, but the target state and the play button are
            // updated either way.
            if (!player.isPlaying()) {
                player.start();
            }
            sPlayingVideo.setTargetState(STATE_PLAYING);
            cPlayPause.setSelected(true);
        }
    }

    private void videoPause() {
        // Uses the shared player, not attachedPlayer, so recoverPrevVideoView can still pause it
        // right after this view has detached.
        IMediaPlayer player = sPlayingVideo.getPlayer();
        if (player != null) {
            player.pause();
            sPlayingVideo.setTargetState(STATE_PAUSED);
        }
        cPlayPause.setSelected(false);
        mHandler.removeMessages(FADE_OUT);
        // show(0) keeps the controls up with no fade while paused; it does nothing unless this
        // view owns the player.
        show(0);
    }

    /* view states ************************************************************/

    private void showCover() {
        // Drops pending fades and ticks so none fire on the cover.
        mHandler.removeCallbacksAndMessages(null);
        cLoadProgress.setVisibility(GONE);
        cCompleteControl.setVisibility(GONE);
        cControlFrame.setVisibility(GONE);
        mShowing = false;
        cTextureView.setVisibility(INVISIBLE);
        cPlayStart.setVisibility(cVideoPaths == null ? GONE : VISIBLE);
        cFullScreen.setVisibility(cVideoPaths == null ? GONE : VISIBLE);
        // The duration label returns only when there is a positive duration to show.
        cDuration.setVisibility(cVideoInfo != null && cVideoInfo.getDuration() > 0 ? VISIBLE : GONE);
        loadCover();
    }

    private void loadCover() {
        cCoverImage.setVisibility(VISIBLE);
        if (cCoverUrl != null && cImageLoader != null) {
            cImageLoader.displayImage(cCoverUrl, cCoverImage, cOptions);
        }
    }

    private void showPlaying() {
        cTextureView.setVisibility(VISIBLE);
        cCoverImage.setVisibility(GONE);
        cPlayStart.setVisibility(GONE);
        cDuration.setVisibility(GONE);
        cLoadProgress.setVisibility(GONE);
        cCompleteControl.setVisibility(GONE);
        IMediaPlayer player = attachedPlayer();
        // The play button follows the real player state, and the time label is filled before the
        // first tick; with no owned player it reads 00:00/00:00.
        cPlayPause.setSelected(player != null && player.isPlaying());
        updatePlayTime(player == null ? 0 : player.getCurrentPosition(), player == null ? 0 : player.getDuration());
    }

    private void showComplete() {
        // The bar is hidden and its ticks cancelled, then the cover comes back under the replay
        // and share panel.
        hide();
        mHandler.removeCallbacksAndMessages(null);
        cPlayPause.setSelected(false);
        cTextureView.setVisibility(INVISIBLE);
        loadCover();
        cCompleteControl.setVisibility(VISIBLE);
    }

    private void show(int timeout) {
        // Controls open only for the owning view with a prepared, unfinished video. While
        // preparing or completed, the spinner or the end panel takes that place.
        if (attachedPlayer() == null || sPlayingVideo.getTargetState() == STATE_PREPARING
                || sPlayingVideo.getTargetState() == STATE_COMPLETED) {
            return;
        }
        if (!mShowing) {
            cControlFrame.setVisibility(VISIBLE);
            mShowing = true;
            if (cOnControlVisibilityChange != null) {
                cOnControlVisibilityChange.onControlShowed();
            }
        }
        setProgress();
        // Any queued tick is replaced by an immediate one, so repeated show calls never run
        // several tick loops at once.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        // A timeout of 0 keeps the bar up until it is hidden explicitly, as when paused. Any other
        // value fades it after that many ms.
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
        }
    }

    private void hide() {
        if (mShowing) {
            mHandler.removeMessages(SHOW_PROGRESS);
            cControlFrame.setVisibility(GONE);
            mShowing = false;
            if (cOnControlVisibilityChange != null) {
                cOnControlVisibilityChange.onControlHided();
            }
        }
    }

    /**
     * Returns the position in ms for tick scheduling. It returns 0 when detached or dragging,
     * which leaves the bar and the time as the user set them.
     */
    private long setProgress() {
        IMediaPlayer player = attachedPlayer();
        if (player == null || mDragging) {
            return 0;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (duration > 0) {
            // Scaled to the 0..1000 bar: 45,000 ms into a 180,000 ms video gives 250. The
            // multiplication is done in long, so long videos don't overflow. A duration of 0
            // leaves the thumb where it was.
            cProgress.setProgress((int) (PROGRESS_MAX * position / duration));
        }
        // The buffer percent, 0..100, becomes 0..1000 on the same bar: 37 gives 370.
        cProgress.setSecondaryProgress(sPlayingVideo.getBufferPercent() * 10);
        updatePlayTime(position, duration);
        return position;
    }

    private void updatePlayTime(long current, long total) {
        cPlayTime.setText(stringForTime(current) + "/" + stringForTime(total));
    }

    private static String stringForTime(long timeMs) {
        // Hours appear only when there is at least one: 3,725,000 ms gives "1:02:05" and 125,000
        // ms gives "02:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /* callbacks **************************************************************/

    @Override
    public void onClick(View v) {
        // Taps on the view itself toggle the control bar, which fades after DEFAULT_TIMEOUT once
        // shown.
        if (v == this) {
            if (mShowing) {
                hide();
            } else {
                show(DEFAULT_TIMEOUT);
            }
        } else if (v == cPlayStart) {
            playStart();
        } else if (v == cPlayPause) {
            IMediaPlayer player = attachedPlayer();
            // Pause or play follows the real player state, not the button's selected state.
            if (player != null && player.isPlaying()) {
                videoPause();
            } else {
                videoPlay();
                show(DEFAULT_TIMEOUT);
            }
        } else if (v == cFullScreen) {
            // When cOnChangeToSmall is set, the button calls it instead of opening full screen.
            // Otherwise a view with a video starts playback if needed and opens FullVideoActivity.
            if (cOnChangeToSmall != null) {
                cOnChangeToSmall.changeToSmall();
            } else if (cVideoPaths != null) {
                if (attachedPlayer() == null) {
                    playStart();
                }
                // sPrevVideoView and cToFull are set before the activity starts, so this view's
                // stop listener and window-visibility handling leave the video running while it is
                // covered.
                sPrevVideoView = this;
                cToFull = true;
                mHandler.removeCallbacksAndMessages(null);
                Intent full = new Intent(getContext(), FullVideoActivity.class);
                // NEW_TASK lets a context that is not an Activity start it; EXCLUDE_FROM_RECENTS
                // keeps the full-screen screen out of the recent apps list.
                full.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                getContext().startActivity(full);
            }
        } else if (v.getId() == R.id.video_layout_replay) {
            IMediaPlayer player = sPlayingVideo.getPlayer();
            // Replay restarts the existing player when this view owns it; otherwise a fresh player
            // is created from the stored paths.
            if (sAttached == this && player != null) {
                player.seekTo(0);
                showPlaying();
                videoPlay();
            } else {
                playStart();
            }
        } else if (v.getId() == R.id.video_layout_share) {
            if (cOnShareVideo != null) {
                cOnShareVideo.onShare(cVideoInfo);
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The cover and spinner give way to the video, playback starts at once, and the time label
        // gets the real duration.
        showPlaying();
        videoPlay();
        updatePlayTime(mp.getCurrentPosition(), mp.getDuration());
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Looping restarts without changing the target state, so the end panel never shows.
        if (cLoop) {
            mp.seekTo(0);
            mp.start();
            return;
        }
        sPlayingVideo.setTargetState(STATE_COMPLETED);
        showComplete();
        if (cOnCompletionListener != null) {
            cOnCompletionListener.onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any error, including a source that fails in playStart, shows a toast and returns this
        // view to its cover.
        Toast.makeText(getContext(), "无法播放该视频", Toast.LENGTH_SHORT).show();
        stopPlayback();
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Buffering start and end toggle the spinner; other info codes are ignored.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            cLoadProgress.setVisibility(VISIBLE);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            cLoadProgress.setVisibility(GONE);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        // Stored in sPlayingVideo so a view that takes the player later, in playImmediately, can
        // size itself without waiting for another callback.
        sPlayingVideo.setVideoSize(width, height);
        cTextureView.setVideoSize(width, height);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Only stored here; setProgress draws it on the next tick.
        sPlayingVideo.setBufferPercent(percent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        IMediaPlayer player = attachedPlayer();
        // Only user drags seek. The bar updates that setProgress makes arrive with fromUser false
        // and are ignored.
        if (fromUser && player != null) {
            long duration = player.getDuration();
            // Bar value back to ms: 250 on a 180,000 ms video seeks to 45,000 ms.
            long position = duration * progress / PROGRESS_MAX;
            player.seekTo(position);
            updatePlayTime(position, duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // An hour-long timeout keeps the bar up while dragging. show runs before mDragging is set
        // so it still draws the progress once, and the tick it queues is removed right after.
        show(3600000);
        mDragging = true;
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        // Restarts the tick loop and the normal fade now that the thumb is released.
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player gets this surface at once only if this view owns it; otherwise attach picks
        // cSurface up later.
        cSurface = new Surface(surface);
        IMediaPlayer player = attachedPlayer();
        if (player != null) {
            player.setSurface(cSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        IMediaPlayer player = attachedPlayer();
        if (player != null) {
            // The player lets go of the surface before the surface is released, so it never draws
            // into a freed one.
            player.setSurface(null);
        }
        if (cSurface != null) {
            cSurface.release();
            cSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Leaving the screen stops this view's video, unless it went on in full screen.
        if (visibility == GONE && !cToFull && sAttached == this) {
            stopPlayback();
        }
    }
}
