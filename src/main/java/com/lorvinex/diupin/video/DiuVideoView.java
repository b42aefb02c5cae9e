/*
 * Wraps a VideoView with a cover image, a start button, a loading spinner, a control bar (seek
 * bar, play/pause, play time), a replay/share panel shown at the end, and a full-screen button.
 * One static PlayingVideo is shared by every instance and carries the path, cover loader, info and
 * position, so another instance can take over the same video through playImmediately or playLater.
 * An idle view is set up by setVideoPathNoPrepare or playLater; tapping start records the video
 * and loads it; onPrepared seeks and plays; onCompletion, onError and restore return to the cover
 * state. A Handler drives the control bar: SHOW_PROGRESS ticks refresh the progress while it is
 * shown and playing, and FADE_OUT hides it after a timeout. cPlayFrom and cPlayTo record how
 * playback began and whether it moved to full screen, which decides whether hiding the window
 * stops it.
 */
package com.lorvinex.diupin.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.DiuPinInfo;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放器，附带进度
 */
@Deprecated
public class DiuVideoView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Values of cPlayFrom. FROM_LIST is set by setVideoPathNoPrepare, FROM_EVAL by playLater, and
     * FROM_FULL by playImmediately.
     */
    private static final int             FROM_LIST     = 1;
    private static final int             FROM_EVAL     = 2;
    private static final int             FROM_FULL     = 3;
    /**
     * Values of cPlayTo. TO_FULL is set only when the full-screen button hands playback on, and it
     * is reset to TO_NONE whenever the window becomes visible.
     */
    private static final int             TO_NONE       = 0;
    private static final int             TO_FULL       = 1;
    /**
     * Milliseconds the control bar stays up after a touch ends or a seek finishes.
     */
    private static final int             sDefaultTimeout    = 3000;
    /**
     * The Handler's message codes.
     */
    private static final int             FADE_OUT      = 1;
    private static final int             SHOW_PROGRESS = 2;
    /**
     * Serves both as the seek bar's maximum and as the millisecond period of the SHOW_PROGRESS
     * ticks.
     */
    private static final int             PROGRESS_MAX  = 1000;
    /**
     * Static, so every instance reads and writes the same current video state.
     */
    private static       PlayingVideo    cPlayingVideo = new PlayingVideo();
    private              DiuPinInfo      cDiuPinInfo;
    private              String          cCoverUrl;
    private              String          cPlayPath;
    private              ImageLoader     cImageLoader;
    private              DisplayImageOptions cOptions;
    private              View            cControlFrame;
    private              SeekBar         cVideoProgress;
    private              ProgressBar     cLoadProgress;
    private              TextView        cPlayTime;
    private              TextView        cVideoDuration;
    private              ImageView       cCoverImage;
    private              View            cPlayPause;
    private              View            cPlayStart;
    private              View            cCompleteControl;
    private              View            cFullScreen;
    private              VideoView       cVideoView;
    private              MediaController.MediaPlayerControl cPlayer;
    private              OnFullScreenListener               cOnFullScreenListener;
    private              OnControlVisibilityChange          cOnControlVisibilityChange;
    private              OnShareVideo                       cOnShareVideo;
    private              Toast           cTst;
    private              Formatter       mFormatter;
    private              StringBuilder   mFormatBuilder;
    private              int             cDuration;
    private              int             cPlayFrom;
    private              int             cPlayTo;
    /**
     * Set only when the start button loads a path and cleared by restore. A list or eval view
     * stops on window GONE only while this is true.
     */
    private              boolean         cIsPathReady;
    /**
     * True while the control frame is visible. hide and show use it to fire the visibility
     * callbacks once per change.
     */
    private              boolean         mShowing;
    /**
     * True while the user drags the seek bar, so setProgress does not overwrite the thumb.
     */
    private              boolean         mDragging;
    /**
     * While true, show does nothing. It is set until onPrepared and again after completion or
     * restore.
     */
    private              boolean         cControlDisable;

    /**
     * Installed as this view's own touch listener. When a touch reaches this view, ACTION_DOWN
     * hides a shown bar; returning false lets onTouchEvent run next, whose show(0) shows it again.
     * A tap therefore keeps the bar and restarts its timeout on ACTION_UP.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mShowing) {
                    hide();
                }
            }
            return false;
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    // The tick is scheduled to the next whole second of playback. For example,
                    // position 12345 gives 1000 - 345 = 655 ms, so the next refresh lands at
                    // 13000. Ticks stop while dragging, hidden or paused.
                    int pos = setProgress();
                    if (!mDragging && mShowing && cPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, PROGRESS_MAX - (pos % PROGRESS_MAX));
                    }
                    break;
            }
        }
    };

    public void setOnShareVideo(OnShareVideo onShareVideo) {
        cOnShareVideo = onShareVideo;
    }

    public void setDiuPinInfo(DiuPinInfo diuPinInfo) {
        cDiuPinInfo = diuPinInfo;
    }

    public void setOnControlVisibilityChange(OnControlVisibilityChange onControlVisibilityChange) {
        cOnControlVisibilityChange = onControlVisibilityChange;
    }

    public void setCoverLoader(ImageLoader imageLoader, DisplayImageOptions options, String coverUrl) {
        cImageLoader = imageLoader;
        cOptions = options;
        cCoverUrl = coverUrl;
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        cOnFullScreenListener = onFullScreenListener;
    }

    public DiuVideoView(Context context) {
        super(context);
        initDiuVideoView(context);
    }

    public DiuVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDiuVideoView(context);
    }

    public DiuVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDiuVideoView(context);
    }

    /**
     * Inflates the layout, then hides every overlay so the view starts idle. Controls stay
     * disabled until a video is prepared.
     */
    private void initDiuVideoView(Context context) {
        inflate(context, R.layout.diu_video_view, this);
        cVideoView = (VideoView) findViewById(R.id.video_view);
        cVideoView.setOnPreparedListener(this);
        cVideoView.setOnCompletionListener(this);
        cVideoView.setOnErrorListener(this);
        cVideoView.setFocusable(false);
        cVideoView.setVisibility(GONE);
        // VideoView.setOnInfoListener exists only from API 17, so on older devices buffering does
        // not toggle the spinner.
        if (Build.VERSION.SDK_INT >= 17) {
            cVideoView.setOnInfoListener(this);
        }
        cControlFrame = findViewById(R.id.video_control_frame);
        cControlFrame.setVisibility(GONE);
        cVideoProgress = (SeekBar) findViewById(R.id.video_progress);
        cVideoProgress.setMax(PROGRESS_MAX);
        cVideoProgress.setOnSeekBarChangeListener(this);
        cPlayPause = findViewById(R.id.video_btn_play);
        cPlayPause.setOnClickListener(this);
        cPlayStart = findViewById(R.id.video_play_start);
        cPlayStart.setOnClickListener(this);
        cPlayStart.setVisibility(GONE);
        cPlayTime = (TextView) findViewById(R.id.video_play_time);
        // VideoView implements MediaController.MediaPlayerControl, and all transport calls go
        // through this alias.
        cPlayer = cVideoView;
        cCompleteControl = findViewById(R.id.video_complete_control);
        cCompleteControl.setVisibility(GONE);
        cLoadProgress = (ProgressBar) findViewById(R.id.video_load_progress);
        cLoadProgress.setVisibility(GONE);
        cFullScreen = findViewById(R.id.video_full_screen);
        cFullScreen.setOnClickListener(this);
        cFullScreen.setVisibility(INVISIBLE);
        cCoverImage = (ImageView) findViewById(R.id.video_cover_image);
        cCoverImage.setVisibility(GONE);
        cVideoDuration = (TextView) findViewById(R.id.video_duration);
        cVideoDuration.setVisibility(GONE);
        super.setOnTouchListener(mTouchListener);
        super.findViewById(R.id.video_layout_replay).setOnClickListener(this);
        super.findViewById(R.id.video_layout_share).setOnClickListener(this);
        // The formatter writes into mFormatBuilder, so both must exist before updatePlayTime
        // below, which shows 00:00/00:00.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        cPlayTo = TO_NONE;
        // A single Toast is reused so repeated errors replace its text rather than stacking.
        cTst = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        updatePlayTime(0, 0);
        controlDisable(true);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            // Returning to this window clears any full-screen hand-off. If the shared video
            // finished elsewhere, it also drops back to the cover.
            case VISIBLE:
                cPlayTo = TO_NONE;
                if (cPlayingVideo.isComplete()) {
                    restore();
                }
                break;
            case GONE:
                // Inline list and eval views stop when their window goes away, unless playback was
                // handed to full screen. Views started with playImmediately keep playing.
                if (cPlayFrom == FROM_LIST || cPlayFrom == FROM_EVAL) {
                    if (cIsPathReady && cPlayTo == TO_NONE) {
                        restore();
                    }
                }
                break;
        }
    }

    /* private method start **************************************************/

    private void videoPlay() {
        cPlayPause.setSelected(true);
        cPlayer.start();
    }

    private void videoPause() {
        // Cancels any pending fade so the bar stays up for the whole pause; show(0) sets no new
        // timeout.
        mHandler.removeMessages(FADE_OUT);
        show(0);
        cPlayPause.setSelected(false);
        cPlayer.pause();
    }

    /**
     * Builds "current/total" and greys the "/total" part. For example, "01:05/02:00" is coloured
     * from index 5 to the end.
     */
    private void updatePlayTime(int currentTime, int totalTime) {
        String currentTimeStr = stringForTime(currentTime);
        StringBuilder playTimeBuilder = new StringBuilder();
        playTimeBuilder.append(currentTimeStr);
        playTimeBuilder.append("/");
        playTimeBuilder.append(stringForTime(totalTime));
        ForegroundColorSpan span = new ForegroundColorSpan(0xFF979799);
        SpannableString playTimeSpannable = new SpannableString(playTimeBuilder);
        playTimeSpannable.setSpan(span, currentTimeStr.length(), playTimeBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cPlayTime.setText(playTimeSpannable);
    }

    private String stringForTime(int timeMs) {
        // Whole seconds are truncated, and hours appear only when nonzero. For example, 3725000 ms
        // gives "1:02:05" and 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The builder is shared with mFormatter, so it is cleared before each format; toString
        // copies the result before the next call clears it again.
        mFormatBuilder.setLength(0);
        return (hours > 0) ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private int setProgress() {
        if (cPlayer == null || mDragging) {
            return 0;
        }
        int position = cPlayer.getCurrentPosition();
        int duration = cPlayer.getDuration();
        if (cVideoProgress != null) {
            if (duration > 0) {
                // Scales into 0..1000 in long arithmetic, because 1000*position overflows an int
                // past about 35 minutes. For example, 30000 of 120000 ms gives 250.
                long pos = PROGRESS_MAX * (long) position / duration;
                cVideoProgress.setProgress((int) pos);
            }
            int percent = cPlayer.getBufferPercentage();
            // The buffer percentage (0..100) is times 10 to fit the 0..1000 scale.
            cVideoProgress.setSecondaryProgress(percent * 10);
        }

        updatePlayTime(position, duration);
        return position;
    }

    private void hide() {
        if (mShowing) {
            // Stops the refresh ticks along with hiding, since they only run while shown.
            mHandler.removeMessages(SHOW_PROGRESS);
            cControlFrame.setVisibility(GONE);
            mShowing = false;
            if (cOnControlVisibilityChange != null) {
                cOnControlVisibilityChange.onControlHided();
            }
        }
    }

    /**
     * A timeout of 0 keeps the bar until hide is called. A nonzero timeout replaces any pending
     * FADE_OUT, so the latest call decides when it hides.
     */
    private void show(int timeout) {
        if (!cControlDisable) {
            if (!mShowing) {
                setProgress();
                if (cPlayPause != null) {
                    cPlayPause.requestFocus();
                }
                cControlFrame.setVisibility(VISIBLE);
                mShowing = true;
                if (cOnControlVisibilityChange != null) {
                    cOnControlVisibilityChange.onControlShowed();
                }
            }
            updatePausePlay();

            // keep the progress bar updated even if the state does not change
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            if (timeout != 0) {
                mHandler.removeMessages(FADE_OUT);
                Message msg = mHandler.obtainMessage(FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    private void updatePausePlay() {
        if (cPlayPause != null) {
            cPlayPause.setSelected(cPlayer.isPlaying());
        }
    }

    /**
     * Disabling hides the frame at once. Enabling only lifts the flag, and the frame appears on
     * the next show.
     */
    private void controlDisable(boolean disable) {
        cControlDisable = disable;
        if (disable) {
            cControlFrame.setVisibility(GONE);
        }
    }

    /* private method end ****************************************************/


    /**
     * public method start ****************************************************
     */

    public int getCurrentPosition() {
        return cVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return cVideoView.getDuration();
    }

    public void pause() {
        videoPause();
    }

    /**
     * The spinner shows from here until onPrepared or a buffering-end info hides it.
     */
    public void setVideoPath(String path) {
        cVideoView.setVideoPath(path);
        cLoadProgress.setVisibility(VISIBLE);
    }

    public void stopPlayback() {
        cVideoView.stopPlayback();
    }

    /**
     * Takes over the shared video's path, cover and info and starts loading straight away;
     * onPrepared then seeks to the stored position. Nothing happens when no path is stored.
     */
    public void playImmediately() {
        if (cPlayingVideo.getVideoPath() != null) {
            cPlayPath = cPlayingVideo.getVideoPath();
            cCoverUrl = cPlayingVideo.getCoverUrl();
            cImageLoader = cPlayingVideo.getImageLoader();
            cOptions = cPlayingVideo.getDisplayImageOptions();
            cDiuPinInfo = cPlayingVideo.getDiuPinInfo();
            cPlayStart.setVisibility(GONE);
            cPlayFrom = FROM_FULL;
            cVideoView.setVisibility(VISIBLE);
            setVideoPath(cPlayPath);
        }
    }

    /**
     * Calls stopPrevVideo on the shared state, copies its video into this view, and leaves it on
     * the cover with the start button instead of loading.
     */
    public void playLater() {
        cPlayingVideo.stopPrevVideo();
        cPlayPath = cPlayingVideo.getVideoPath();
        cCoverUrl = cPlayingVideo.getCoverUrl();
        cImageLoader = cPlayingVideo.getImageLoader();
        cOptions = cPlayingVideo.getDisplayImageOptions();
        cDiuPinInfo = cPlayingVideo.getDiuPinInfo();
        cFullScreen.setVisibility(VISIBLE);
        cPlayFrom = FROM_EVAL;
        restore();
    }

    /**
     * Records the path without loading it; loading waits for the start button.
     */
    public void setVideoPathNoPrepare(String path) {
        cPlayPath = path;
        cPlayStart.setVisibility(VISIBLE);
        cFullScreen.setVisibility(VISIBLE);

        cPlayFrom = FROM_LIST;
    }

    /**
     * Returns to the idle cover state: playback stopped, URI cleared, controls disabled and the
     * start button shown. When a cover URL is set, cImageLoader must be non-null.
     */
    public void restore() {
        stopPlayback();
        cLoadProgress.setVisibility(GONE);
        cCompleteControl.setVisibility(GONE);
        cPlayStart.setVisibility(VISIBLE);
        if (cCoverUrl != null) {
            cCoverImage.setVisibility(VISIBLE);
            cImageLoader.displayImage(cCoverUrl, cCoverImage, cOptions);
        }
        cVideoView.setVisibility(GONE);
        cVideoView.setVideoURI(null);
        cIsPathReady = false;
        controlDisable(true);
        if (cDuration > 0) {
            cVideoDuration.setText(stringForTime(cDuration));
            cVideoDuration.setVisibility(VISIBLE);
        }
    }

    public void recoverPrevVideoView() {
        // Saves this player's position into the shared state so the next instance can resume from
        // it.
        cPlayingVideo.setPosition(cPlayer.getCurrentPosition());
    }

    /**
     * public method end ******************************************************
     */


    /* call back start ********************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_btn_play:
                if (cPlayer.isPlaying()) {
                    videoPause();
                } else {
                    videoPlay();
                }
                break;
            case R.id.video_play_start:
                // For list views, the shared state is pointed at this view's video and given a
                // callback. When that callback fires, this view resets to its cover unless it
                // handed playback to full screen.
                cPlayingVideo.reset();
                if (cPlayFrom == FROM_LIST) {
                    cPlayingVideo.setVideoPath(cPlayPath);
                    cPlayingVideo.setCoverLoader(cImageLoader, cOptions, cCoverUrl);
                    cPlayingVideo.setDiuPinInfo(cDiuPinInfo);
                    cPlayingVideo.changeOnShouldStopListener(new PlayingVideo.OnShouldStopListener() {
                        @Override
                        public void onShouldStop() {
                            if (cPlayTo == TO_NONE) {
                                restore();
                            }
                        }
                    });
                }
                // A null path leaves the view unchanged. Otherwise cIsPathReady makes a later
                // window GONE stop this playback.
                if (cPlayPath != null) {
                    setVideoPath(cPlayPath);
                    cIsPathReady = true;
                    cPlayStart.setVisibility(GONE);
                    cCoverImage.setVisibility(GONE);
                    cVideoView.setVisibility(VISIBLE);
                }
                break;
            case R.id.video_layout_share:
                // This view holds a DiuPinInfo, not the VideoInfo the listener takes; the listeners
                // share their own screen's video.
                if (cOnShareVideo != null) {
                    cOnShareVideo.onShare(null);
                }
                break;
            case R.id.video_layout_replay:
                cCompleteControl.setVisibility(GONE);
                // onCompletion already seeked to 0, so replay starts from the beginning with
                // controls re-enabled.
                cPlayingVideo.reset();
                controlDisable(false);
                cCoverImage.setVisibility(GONE);
                cVideoView.setVisibility(VISIBLE);
                videoPlay();
                break;
            case R.id.video_full_screen:
                if (cPlayPath != null) {
                    // The position is stored before the hand-off and TO_FULL is set, so the window
                    // GONE that follows does not restore this view.
                    int curPlay = cPlayer.getCurrentPosition();
                    cPlayingVideo.setPosition(curPlay);
                    cPlayTo = TO_FULL;
                    if (cOnFullScreenListener != null) {
                        cOnFullScreenListener.onFullScreen(curPlay);
                    } else {

                        // With no listener, FullVideoActivity is started instead.
                        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity,
                        // and the screen is kept out of recents.
                        Intent fillView = new Intent(getContext(), FullVideoActivity.class);
                        fillView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getContext().startActivity(fillView);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case 701:// 缓冲开始
                cLoadProgress.setVisibility(VISIBLE);
                break;
            case 702:// 缓冲结束
                cLoadProgress.setVisibility(GONE);
                break;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; programmatic setProgress calls also land here but are ignored. For
        // example, progress 250 of a 120000 ms video seeks to 30000 ms.
        if (fromUser) {
            long duration = cPlayer.getDuration();
            long newposition = (duration * progress) / 1000L;
            cPlayer.seekTo((int) newposition);
            updatePlayTime((int) newposition, (int) duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A one-hour timeout keeps the bar up for the whole drag. Ticks stop so they cannot move
        // the thumb under the finger.
        show(3600000);
        mDragging = true;
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared first so setProgress updates again. Then the normal 3 s timeout and
        // the ticks restart.
        mDragging = false;
        setProgress();
        updatePausePlay();
        show(sDefaultTimeout);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        controlDisable(false);
        cLoadProgress.setVisibility(GONE);
        // Resumes from the shared position. If the shared video is marked complete, it stays
        // paused there instead of auto-playing.
        cPlayer.seekTo(cPlayingVideo.getPosition());
        if (!cPlayingVideo.isComplete()) {
            videoPlay();
        }
        updatePlayTime(mp.getCurrentPosition(), mp.getDuration());
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                show(0); // show until hide is called
                break;
            case MotionEvent.ACTION_UP:
                show(sDefaultTimeout); // start timeout
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the UP and CANCEL events of each gesture.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marking the shared state complete at position 0 makes the next prepare start from the
        // beginning without auto-play, and makes other views return to their cover when shown.
        cPlayingVideo.setIsComplete(true);
        cPlayingVideo.setPosition(0);
        cPlayer.seekTo(0);
        cVideoView.setVisibility(GONE);
        if (cCoverUrl != null) {
            cCoverImage.setVisibility(VISIBLE);
            // The cover is reloaded only for playback started by playImmediately.
            if (cPlayFrom == FROM_FULL) {
                cImageLoader.displayImage(cCoverUrl, cCoverImage, cOptions);
            }
        }
        cCompleteControl.setVisibility(VISIBLE);
        controlDisable(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        cTst.setText("无法播放该视频");
        cTst.show();
        restore();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /* call back end **********************************************************/

    /* interface start ********************************************************/

    public interface OnFullScreenListener {
        /**
         * playProgress is the player's position in milliseconds when the button was tapped.
         */
        void onFullScreen(int playProgress);
    }

    /* interface end **********************************************************/
}
