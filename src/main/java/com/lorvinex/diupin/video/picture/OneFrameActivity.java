/*
 * Lets the user pick one video frame as a cover image and returns it as a JPEG file URI through
 * setResult. The player is built from one path or several segments in the intent extra, is muted
 * and is prepared asynchronously. onPrepared then picks a mode. The loaded mode is used when the
 * action is ACTION_PLAY_LOAD or the video is shorter than 90 s: it plays the video and lets
 * FrameHandler feed frames to the ImageView and load progress to the seek bar's secondary
 * progress. The normal mode pauses the player and seeks whenever the seek bar is released;
 * cNormalHandler checks where the seek landed and plays forward to correct a short landing, while
 * each surface update stores the TextureView bitmap. cFrame is shared by both modes and the
 * confirm buttons, and the rotation reported by onInfo is applied to the views and to the saved
 * picture.
 */
package com.lorvinex.diupin.video.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.until.StringFormat;
import com.lorvinex.diupin.video.VideoTextureView;
import com.lorvinex.diupin.video.mps.IMediaPlayer;
import com.lorvinex.diupin.video.mps.IjkMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 当视频时长小于90s时：播放并读取连续帧；
 * 当视频时长不小于90s时：seekTo 读取单帧。
 * 因此：
 * 开始播放
 * 当时长不足90s——播放；
 * 当时长不小于90s——加载初始帧，进度改变后预览停留。
 */
public class OneFrameActivity extends BaseActivity implements View.OnClickListener,
        TextureView.SurfaceTextureListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener {
    // action
    public static final String ACTION_PLAY_LOAD = "action_play_load";
    // extra
    public static final String EXTRA_VIDEO_PATHS = "extra_video_paths";
    // seek 模式
    private final int SEEK_MODE_TO_LOADED = 101;
    /**
     * The two mode values are assigned only in onPrepared; before that cSeekMode is 0, so onPause
     * and onResume match neither mode and do nothing.
     */
    private final int SEEK_MODE_NORMAL = 102;
    private int cSeekMode;
    // ijk 播放
    private IMediaPlayer cIPlayer;
    /**
     * Set by onPause when the loaded-mode player was playing, and cleared by onResume after it
     * restarts playback.
     */
    private boolean cRestore;

    // ui
    private String cName;
    /**
     * Drawn as a placeholder when FrameHandler reports a null bitmap; its width is measured once
     * in initialize.
     */
    private String cTipText = "加载中...";
    private float cTipTextWidth;
    /**
     * Degrees taken from info code 10001, used to rotate both views and the saved bitmap.
     */
    private int cRotation;
    /**
     * Milliseconds, set in onPrepared; every seek bar listener maps progress to a time as progress
     * * cDuration / max.
     */
    private long cDuration;
    private VideoTextureView cVideoTexture;
    private View cFrameCover;
    private ImageView cFrameImageView;
    private TextView cLabelTip;
    private SeekBar cSeekBar;
    private TextView cLabelTime;
    private Paint cTextPaint;
    private String cAction;

    // 帧数据
    private volatile Bitmap cFrame;
    private FrameHandler cFrameHandler;
    // 普通 seek 模式
    private final int OFFSET_MAX = 5000; // seekTo 最大偏差 5s
    /**
     * Landings short of the target by less than this many ms are accepted without correction.
     */
    private final int IGNORE_VAL = 108;
    /**
     * 800 ms window after a seek during which the landed position is polled, and the delay of
     * MSG_CANCEL.
     */
    private final int SEEK_CHECK = 1000 - 200;
    private final int MSG_CHECK_SEEK = 3001;
    private final int MSG_CANCEL = 3002;
    private final int MSG_PLAY_LIS = 3003;
    private final int MSG_CANCEL_LIS = 3004;
    /**
     * Bound to the looper of the thread that creates the activity. After seekTo, MSG_CHECK_SEEK
     * polls every 50 ms. If the player landed short by 108 to 5000 ms, it starts playback behind
     * the cover and polls MSG_PLAY_LIS until the position is within 200 ms of the target, then
     * pauses. MSG_CANCEL_LIS stops playback after 5 s in any case.
     */
    private Handler cNormalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_SEEK:    // 健壮性检查，确保 seek 毫秒点的正确性
                    if (!isFinishing()) {
                        if (cIPlayer == null) return;
                        // Target position boxed as a Long by seekTo.
                        long pos = (long) msg.obj;
                        long curPos = cIPlayer.getCurrentPosition();
                        // A landing at or past the target keeps the polling going in the else
                        // branch; a short landing outside the range ends polling without
                        // correction.
                        if (curPos < pos) { // 检测到错误seek
                            long differ = Math.abs(pos - curPos);
                            // For a target of 30000 ms: a landing at 29500 gives a gap of 500,
                            // which is corrected; a gap of 50 (29950) or 10000 (20000) is left as
                            // is.
                            if (differ >= IGNORE_VAL && differ <= OFFSET_MAX) { // [108, 5000]
                                progressDialog.show();
                                cFrameCover.setVisibility(View.VISIBLE);
                                cIPlayer.start();
                                Message msg2 = new Message();
                                msg2.what = MSG_PLAY_LIS;
                                msg2.obj = pos;
                                // Playback has just started, so the first position check waits 50
                                // ms.
                                sendMessageDelayed(msg2, 50);

                                // Watchdog: if the target is never reached, MSG_CANCEL_LIS pauses
                                // the player after 5 s.
                                sendEmptyMessageDelayed(MSG_CANCEL_LIS, OFFSET_MAX);    // 超时后停止播放监听
                            }
                        } else {
                            // arg1 holds the ms already polled; it starts at 0 from seekTo.
                            // Re-posts continue up to passed = 800 and stop at 850, which is at
                            // most 16 re-posts.
                            int passed = msg.arg1 + 50;
                            if (passed > SEEK_CHECK) return;
                            Message msg1 = obtainMessage();
                            msg1.what = MSG_CHECK_SEEK;
                            msg1.obj = pos;
                            msg1.arg1 = passed; // 已经过时长
                            sendMessageDelayed(msg1, 50);
                        }
                    }
                    break;
                case MSG_PLAY_LIS:
                    if (!isFinishing()) {
                        if (cIPlayer == null) return;
                        long pos = (long) msg.obj;
                        long curPos = cIPlayer.getCurrentPosition();
                        // Reached or passed the target, so the forward play ends and the watchdog
                        // is removed.
                        if (curPos >= pos) {
                            removeMessages(MSG_CANCEL_LIS);
                            progressDialog.dismiss();
                            cIPlayer.pause();
                            cFrameCover.setVisibility(View.GONE);
                        } else if (Math.abs(pos - curPos) < 200) {
                            removeMessages(MSG_CANCEL_LIS);
                            progressDialog.dismiss();
                            cIPlayer.pause();
                            cFrameCover.setVisibility(View.GONE);
                        } else {
                            Message msg2 = obtainMessage();
                            msg2.what = MSG_PLAY_LIS;
                            msg2.obj = pos;
                            sendMessageDelayed(msg2, 50);
                        }
                    }
                    break;
                // Timeout: stops the forward play wherever it is.
                case MSG_CANCEL_LIS:
                    if (!isFinishing()) {
                        if (cIPlayer == null) return;
                        removeMessages(MSG_PLAY_LIS);
                        progressDialog.dismiss();
                        cIPlayer.pause();
                        cFrameCover.setVisibility(View.GONE);
                    }
                    break;
                // Ends the check window by dropping any pending position check.
                case MSG_CANCEL:
                    removeMessages(MSG_CHECK_SEEK);
                    break;
            }
        }
    };

    /**
     * Issues the seek and resets the correction state: an active forward play is stopped, pending
     * checks are removed, the window close is posted at 800 ms and the first check at 80 ms.
     */
    private void seekTo(long position) {
        cIPlayer.seekTo(position);
        Message msg = new Message();
        msg.what = MSG_CHECK_SEEK;
        msg.obj = position;
        // An unfinished forward play from an earlier seek must be stopped first, or it would keep
        // playing past the new target.
        if (cNormalHandler.hasMessages(MSG_PLAY_LIS)) {
            progressDialog.dismiss();
            cIPlayer.pause();
            cFrameCover.setVisibility(View.GONE);
        }
        cNormalHandler.removeMessages(MSG_CHECK_SEEK);
        cNormalHandler.removeMessages(MSG_PLAY_LIS);
        cNormalHandler.sendEmptyMessageDelayed(MSG_CANCEL, SEEK_CHECK);
        cNormalHandler.sendMessageDelayed(msg, 80);
    }

    /**
     * Stores each reported bitmap as cFrame. A null bitmap means no frame yet, so a view-sized
     * image with the loading tip is shown instead.
     */
    private FrameHandler.OnUpdateFrameListener cOnUpdateFrameListener = new FrameHandler.OnUpdateFrameListener() {
        @Override
        public void onUpdate(Bitmap bitmap) {
            cFrame = bitmap;
            if (bitmap == null) {
                int frameViewWidth = cFrameImageView.getWidth();
                int frameVideHeight = cFrameImageView.getHeight();
                // A bitmap of zero width or height cannot be created, so the image is cleared
                // until the view is laid out.
                if (frameViewWidth == 0 || frameVideHeight == 0) {
                    cFrameImageView.setImageBitmap(null);
                    return;
                }
                Bitmap frameBitmap = Bitmap.createBitmap(frameViewWidth, frameVideHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(frameBitmap);
                // The ImageView itself is rotated by cRotation, so the canvas is counter-rotated
                // to keep the text upright, and each translate moves the rotated drawing back
                // inside the bitmap.
                canvas.rotate(-cRotation);
                float x, y;
                // For 90 and 270 the drawing space is height wide and width tall, so x and y are
                // centred on swapped sizes; angles that are not multiples of 90 use the unrotated
                // layout.
                switch (cRotation % 360) {
                    case 90:
                        canvas.translate(-frameVideHeight, 0);
                        x = (frameVideHeight - cTipTextWidth) / 2;
                        y = frameViewWidth / 2.0F;
                        break;
                    case 180:
                        canvas.translate(-frameViewWidth, -frameVideHeight);
                        x = (frameViewWidth - cTipTextWidth) / 2;
                        y = frameVideHeight / 2.0F;
                        break;
                    case 270:
                        canvas.translate(0, -frameViewWidth);
                        x = (frameVideHeight - cTipTextWidth) / 2;
                        y = frameViewWidth / 2.0F;
                        break;
                    case 0:
                    default:
                        x = (frameViewWidth - cTipTextWidth) / 2;
                        y = frameVideHeight / 2.0F;
                        break;
                }
                canvas.drawText(cTipText, x, y, cTextPaint);
                cFrameImageView.setImageBitmap(frameBitmap);
            } else {
                cFrameImageView.setImageBitmap(bitmap);
            }
        }
    };

    private FrameHandler.OnProgressChangedListener cOnProgressChangedListener = new FrameHandler.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(int subProgress, int progress) {
            // Multiplying before dividing keeps integer precision: with max 100, subProgress 3 and
            // progress 12, the result is 25.
            cSeekBar.setSecondaryProgress(cSeekBar.getMax() * subProgress / progress);
        }
    };

    /**
     * Registered only in the loaded mode; when playback ends, FrameHandler stops.
     */
    private IMediaPlayer.OnCompletionListener cOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            cFrameHandler.stopComeOn();
        }
    };

    /**
     * Loaded mode: the time label follows the drag, and a frame is requested from FrameHandler
     * only when the thumb is released.
     */
    private SeekBar.OnSeekBarChangeListener cToLoadedSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // int progress times long cDuration is computed as a long: with max 100, progress 50
            // and duration 60000, msec is 30000.
            long msec = progress * cDuration / seekBar.getMax();
            updateLabelTime(msec);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            long msec = seekBar.getProgress() * cDuration / seekBar.getMax();
            cFrameHandler.requestFrame(msec);
        }
    };

    /**
     * Normal mode: dragging updates only the label; releasing the thumb seeks the paused player.
     */
    private SeekBar.OnSeekBarChangeListener cNormalSeekChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long msec = progress * cDuration / seekBar.getMax();
            updateLabelTime(msec);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A new drag cancels any forward play so the player is paused while the user drags.
            if (cNormalHandler.hasMessages(MSG_PLAY_LIS)) {
                cNormalHandler.removeMessages(MSG_PLAY_LIS);
                progressDialog.dismiss();
                cIPlayer.pause();
                cFrameCover.setVisibility(View.GONE);
            }
            if (cNormalHandler.hasMessages(MSG_CHECK_SEEK)) {   // 预防 offset seek
                cNormalHandler.removeMessages(MSG_CHECK_SEEK);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            long msec = seekBar.getProgress() * cDuration / seekBar.getMax();
            seekTo(msec);
            // The dialog is dismissed by onSeekComplete, or by the forward play once it finishes.
            progressDialog.show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_frame;
    }

    private void updateLabelTime(long subTime) {
        cLabelTime.setText(StringFormat.fTimeProgress(subTime, cDuration));
    }

    @Override
    protected void initView() {
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        Paint mTextureViewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextureViewPaint.setDither(true);
        cVideoTexture = findViewById(R.id.video_texture_view);
        cVideoTexture.setSurfaceTextureListener(this);
        // A hardware layer with a dithering paint for the texture view.
        cVideoTexture.setLayerType(View.LAYER_TYPE_HARDWARE, mTextureViewPaint);
        cFrameImageView = findViewById(R.id.frame_image_view);
        // The frame image, cover and tip stay hidden until onPrepared chooses a mode.
        cFrameImageView.setVisibility(View.GONE);
        cFrameCover = findViewById(R.id.frame_cover);
        cFrameCover.setVisibility(View.GONE);
        cLabelTip = findViewById(R.id.label_tip);
        cLabelTip.setVisibility(View.GONE);
        cSeekBar = findViewById(R.id.seek_bar);
        cLabelTime = findViewById(R.id.label_time);
        updateLabelTime(0);
    }

    @Override
    protected void initialize() {
        // cName is passed to FrameHandler in the loaded mode.
        cName = FrameFileTool.generateName();
        cTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cTextPaint.setAntiAlias(true);
        cTextPaint.setTextSize(28);
        cTextPaint.setColor(Color.WHITE);
        cTipTextWidth = cTextPaint.measureText(cTipText);

        cAction = getIntent().getAction();
        try {
            boolean sourceIsOk = true;
            String[] paths = getIntent().getStringArrayExtra(EXTRA_VIDEO_PATHS);
            if (paths == null || paths.length == 0) {
                sourceIsOk = false;
                showMsg("未传入参数");
            } else {
                // getCurrentFrame is overridden to return the bitmap the TextureView currently
                // shows.
                cIPlayer = new IjkMediaPlayer(this, false){
                    @Override
                    public Bitmap getCurrentFrame() {
                        return cVideoTexture.getBitmap();
                    }
                };
                // One path is a single data source; several paths are given as segments.
                if (paths.length == 1) {
                    cIPlayer.setDataSource(paths[0]);
                } else {
                    cIPlayer.setDataSegments(paths);
                }
            }
            // Without paths cIPlayer stays null and nothing is prepared; only the message is
            // shown.
            if (sourceIsOk) {
                cIPlayer.setVolume(0, 0);
                cIPlayer.setOnVideoSizeChangedListener(this);
                cIPlayer.setOnErrorListener(this);
                cIPlayer.setOnPreparedListener(this);
                cIPlayer.setOnBufferingUpdateListener(this);
                cIPlayer.setOnInfoListener(this);
                // The instanceof check guards the setOption call, which exists only on
                // IjkMediaPlayer.
                if (cIPlayer instanceof IjkMediaPlayer) {
                    ((IjkMediaPlayer) cIPlayer).setOption(1, "start-on-prepared", 1);
                }
                // The dialog stays up until onPrepared or onError dismisses it.
                cIPlayer.prepareAsync();
                progressDialog.show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the loaded mode resumes playback, and only if onPause found it playing.
        if (cSeekMode == SEEK_MODE_TO_LOADED) {
            if (cRestore) {
                cRestore = false;
                cIPlayer.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Normal mode only ever shows a paused frame, so pausing needs no restore flag.
        if (cSeekMode == SEEK_MODE_NORMAL) {
            cIPlayer.pause();
        } else if (cSeekMode == SEEK_MODE_TO_LOADED) {
            if (cIPlayer.isPlaying()) {
                cRestore = true;
            }
            cIPlayer.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FrameHandler exists only in the loaded mode, and cIPlayer is null when no paths were
        // given.
        if (cFrameHandler != null) cFrameHandler.stopComeOn();
        if (cIPlayer != null) {
            cIPlayer.pause();
            cIPlayer.release();
            cIPlayer = null;
        }
        // Deletes pictures through FrameFileTool when the screen is closed.
        FrameFileTool.deleteLastPictures();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
            case R.id.btn_confirm:
                applyCurrentFrame();
                break;
        }
    }

    /**
     * Saves cFrame off the main thread and returns its file URI as the result; a null frame or a
     * failed save shows a message and keeps the screen open.
     */
    private void applyCurrentFrame() {
        if (cFrame == null) {
            showMsg("并未成功截取封面");
        } else {
            saveBitmapToFile(cFrame, new OnSaveFinishListener() {
                @Override
                public void onSaveFinished(File file) {
                    if (file == null) {
                        showMsg("封面保存失败");
                        return;
                    }
                    Intent data = new Intent();
                    data.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    private void saveBitmapToFile(Bitmap bitmap, final OnSaveFinishListener onSaveFinishListener) {
        final int rotation = cRotation;
        new AsyncTask<Bitmap, Void, File>() {
            @Override
            protected File doInBackground(Bitmap... params) {
                Bitmap picked;
                // Rotates about the centre with filtering; createBitmap returns the bounding box,
                // so for 90 degrees the width and height swap.
                if (rotation > 0) {
                    Bitmap source = params[0];
                    int sWidth = source.getWidth();
                    int sHeight = source.getHeight();
                    Matrix m = new Matrix();
                    m.setRotate(cRotation, (float) sWidth / 2, (float) sHeight / 2);
                    picked = Bitmap.createBitmap(source, 0, 0, sWidth, sHeight, m, true);
                } else {
                    picked = params[0];
                }
                // A random UUID name with the suffix "_jpg" in the pick-frame directory, so each
                // save makes a new file.
                String filename = UUID.randomUUID().toString() + "_jpg";
                File picture = new File(RootFile.getPickFrameDir(), filename);
                try {
                    FileOutputStream outputStream = new FileOutputStream(picture, false);
                    picked.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A null file tells the listener that the save failed.
                    picture = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    picture = null;
                }
                return picture;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (onSaveFinishListener != null) {
                    onSaveFinishListener.onSaveFinished(file);
                }
            }
        }.execute(bitmap);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface sf = new Surface(surface);
        if (cFrame != null) {
            Canvas canvas = sf.lockCanvas(new Rect(0, 0, width, height));
            if (canvas != null) {
                canvas.drawBitmap(cFrame, 0, 0, null);
                sf.unlockCanvasAndPost(canvas);
            }
        }
        cIPlayer.setSurface(sf);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Only the normal mode captures from the view here; in the loaded mode cFrame comes from
        // the FrameHandler listener.
        if (cSeekMode == SEEK_MODE_NORMAL) {
            cFrame = cVideoTexture.getBitmap();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (cLabelTip.getVisibility() == View.VISIBLE) cLabelTip.setVisibility(View.GONE);
        showMsg("无法读取该视频");
        // Returning true marks the error as handled.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        progressDialog.dismiss();
        cDuration = mp.getDuration();
        cLabelTip.setVisibility(View.VISIBLE);
        if (ACTION_PLAY_LOAD.equals(cAction)) {
            cSeekMode = SEEK_MODE_TO_LOADED;
        } else {
            if (cDuration < 90 * 1000) {
                cSeekMode = SEEK_MODE_TO_LOADED;
            } else {
                cSeekMode = SEEK_MODE_NORMAL;
            }
        }
        onPrepared(mp, cSeekMode);
    }

    /**
     * Sets up the chosen mode's listeners and views and shows the frame at 1000 ms as the first
     * one.
     */
    private void onPrepared(IMediaPlayer mp, int seekMode) {
        if (seekMode == SEEK_MODE_NORMAL) {
            cFrameCover.setVisibility(View.GONE);
            cFrameImageView.setVisibility(View.GONE);
            mp.setOnSeekCompleteListener(this);
            cSeekBar.setOnSeekBarChangeListener(cNormalSeekChangedListener);
            // Pausing before the seek leaves a still frame at 1 s on the texture view.
            mp.pause();
            seekTo(1000);
            updateLabelTime(1000);
        } else if (seekMode == SEEK_MODE_TO_LOADED) {
            mp.setOnCompletionListener(cOnCompletionListener);
            mp.start();
            cSeekBar.setOnSeekBarChangeListener(cToLoadedSeekChangeListener);
            cFrameCover.setVisibility(View.VISIBLE);
            cFrameImageView.setVisibility(View.VISIBLE);
            // FrameHandler takes the player and cName; keepComeOn is called before the first
            // requestFrame.
            cFrameHandler = new FrameHandler(mp, cName);
            cFrameHandler.setOnUpdateFrameListener(cOnUpdateFrameListener);
            cFrameHandler.setOnProgressChangedListener(cOnProgressChangedListener);
            cFrameHandler.setDuration(cDuration);
            cFrameHandler.keepComeOn();
            cFrameHandler.requestFrame(1000);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        cVideoTexture.setVideoSize(width, height);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        long msec = progress * cDuration / seekBar.getMax();
        updateLabelTime(msec);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        progressDialog.dismiss();
    }

    private void setRotation(int rotation) {
        cRotation = rotation;
        cVideoTexture.setRotation(rotation);
        cFrameImageView.setRotation(rotation);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int argo) {
        switch (what) {
            case 701: // 缓冲开始
            case 702: // 缓冲结束
                break;
            case 10001: // 视频旋转角度变化
                setRotation(argo);
                break;
            default:
                return false;
        }
        return true;
    }
}
