/*
 * Lets the user scrub through a video with a seek bar and pick one frame as a cover image, which
 * is saved as a JPEG and returned as the activity result. After the player is prepared, videos
 * under two minutes use a play-load mode: the player plays while FrameHandler polls it, saves
 * frames into half-second slots on a single-thread executor, and shows saved slots as the seek bar
 * moves. Longer videos seek the player directly, and a 200 ms loop on cHandler grabs frames while
 * the thumb is dragged. A third path reads one frame per second with MediaMetadataRetriever on a
 * background thread. cFrameBitmap is shared by all paths as the frame on screen, and it is what
 * the confirm button saves.
 */
package com.lorvinex.diupin.video.capture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.until.StringFormat;
import com.lorvinex.diupin.video.OnInitFinishListener;
import com.lorvinex.diupin.video.VitamioInitializer;
import com.lorvinex.diupin.video.mps.IMediaPlayer;
import com.lorvinex.diupin.video.mps.IjkMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the player, seek bar, layout-size and surface callbacks itself, so every event
 * arrives on this instance; player callbacks are registered in initMediaPlayer, and the seek bar
 * and confirm listeners only in shouldEnableControlViews.
 */
public class PickFrameActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, OnLayoutSizeChangedListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {
    /**
     * Keys of the launching intent's extras read in initialize: one path, an array of segment
     * paths, and the source kind, which defaults to FROM_QUPAI when absent.
     */
    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    public static final String EXTRA_VIDEO_PATHS = "extra_video_paths";
    public static final String EXTRA_VIDEO_FROM = "extra_video_from";

    /**
     * Values for EXTRA_VIDEO_FROM; of these, initialize compares cFrom only with FROM_LOCAL.
     */
    public static final int FROM_LOCAL = 1;
    public static final int FROM_QUPAI = 2;
    public static final int FROM_SHARE = 3;

    /**
     * These four codes are handled by FrameHandler; MSG_READ_COMPLETE, MSG_SHOW_ARRAY_FRAME and
     * MSG_UP_FRAME are handled by cHandler instead.
     */
    private final int MSG_COME_ON = 1002;
    private final int MSG_SAVE_FRAME_RESULT = 1003;
    private final int MSG_SHOW_FRAME = 1004;
    private final int MSG_SEEK_TO = 1005;

    private final int SEEK_TO_FIRST = 1000;
    private final int MSG_READ_COMPLETE = 1012;
    private final int MSG_SHOW_ARRAY_FRAME = 1013;

    /**
     * Drawn centred by cleanSurface when no frame is ready for the chosen position; its width is
     * measured once in initView.
     */
    private String cTipText = "加载中...";

    private VideoLayout cVideoLayout;
    private IMediaPlayer cIPlayer;
    private SurfaceView cSurfaceView;
    /**
     * Video size comes from onVideoSizeChanged and layout size from onLayoutSizeChanged;
     * updateSurfaceSize needs all four to be non-zero.
     */
    private int cVideoWidth, cVideoHeight;
    private int cLayoutWidth, cLayoutHeight;
    /**
     * Set only by updateSurfaceSize; cleanSurface draws nothing while either is still zero.
     */
    private int cSfWidth,cSfHeight;//Surface的布局宽高
    private SeekBar cSeekBar;
    private TextView cConfirmBtn;
    private TextView cLabelTime, cLabelTip, cLabelPlayerInit;
    private LoadedLineView cLineView;

    /**
     * Set in onPrepared when the duration is under two minutes; picks which branch each seek bar
     * event takes.
     */
    private boolean cPlayLoadMode;
    /**
     * Milliseconds, from the player or from retriever metadata; zero until known, and several
     * handlers return early on zero.
     */
    private long cDuration;
    private int cFrom;
    private Paint cPaint, cTextPaint;
    private float cTipTextWidth;
    /**
     * The frame currently shown on the surface; null means nothing was picked, and the confirm
     * button then only shows a message.
     */
    private Bitmap cFrameBitmap;
    /**
     * Gates shouldEnableControlViews; set once a player has been prepared or the retriever read
     * has begun.
     */
    private boolean cInitComplete;
    private boolean cPlayerInitComplete;
    private boolean cPrevReadMode;

    /**
     * Index k holds the JPEG path for second k+1; stays null until the background read has
     * finished.
     */
    private String[] cGetFrames;//MediaMetadataRetriever方式所得到的frame

    /**
     * Created with no Looper while the activity is built, so it runs on the main thread; the
     * single-thread executor makes frame saves run one at a time.
     */
    private FrameHandler cFrameHandler = new FrameHandler();
    private ExecutorService cExecutor = Executors.newSingleThreadExecutor();
    /**
     * Saves the current frame as a new file; on success it returns the file's URI as the result
     * data with RESULT_OK and closes, on failure it shows a message and stays open.
     */
    private View.OnClickListener cOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cFrameBitmap == null) {
                showMsg("并未成功截取封面");
                return;
            }
            saveBitmapToFile(cFrameBitmap, new OnSaveFinishListener() {
                @Override
                public void onSaveFinished(File file) {
                    if (file == null) {
                        showMsg("保存封面失败");
                        return;
                    }
                    Intent data = new Intent();
                    data.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_frame;
    }

    @Override
    protected void initView() {
        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setAntiAlias(true);
        cPaint.setDither(true);
        cVideoLayout = (VideoLayout) findViewById(R.id.video_layout);
        cVideoLayout.setOnLayoutSizeChangedListener(this);

        cSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Lets lockCanvas drawing in the helpers below use a 32-bit surface.
        cSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        cSurfaceView.getHolder().addCallback(this);

        cSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        cConfirmBtn = (TextView) findViewById(R.id.confirmBtn);
        cLabelTime = (TextView) findViewById(R.id.label_time);
        // Shows zero against a duration that is still zero, before any video is known.
        updateLabelTime(0);
        cLabelTip = (TextView) findViewById(R.id.label_tip);
        cLabelTip.setVisibility(View.GONE);

        cLineView = (LoadedLineView) findViewById(R.id.loaded_line_view);
        cLineView.setLoadedColor(Color.WHITE);

        cTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cTextPaint.setAntiAlias(true);
        // Paint text size is in pixels, so the tip keeps the same pixel size on every screen.
        cTextPaint.setTextSize(28);
        cTextPaint.setColor(Color.WHITE);
        cTipTextWidth = cTextPaint.measureText(cTipText);

        // The directory is created and the random prefix chosen before deleteLastPictures, whose
        // filter keeps only files bearing this prefix.
        cDir = RootFile.getVideoFramesDir();
        if (!cDir.exists()) cDir.mkdir();
        cFileName = UUID.randomUUID().toString();
        deleteLastPictures();

        // cInitComplete is still false here, so this call attaches no listeners yet.
        shouldEnableControlViews();


        cLabelPlayerInit = (TextView) findViewById(R.id.label_player_init);
        cLabelPlayerInit.setVisibility(View.GONE);
        if (!cPlayerInitComplete) {
            // On finish, initialize runs before shouldEnableControlViews because initialize sets
            // cInitComplete, which the enable check reads.
            VitamioInitializer vi = new VitamioInitializer(this, new OnInitFinishListener() {
                @Override
                public void onInitStart() {
                    cLabelPlayerInit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onInitFail() {
                    cLabelPlayerInit.setVisibility(View.VISIBLE);
                    cLabelPlayerInit.setText("初始化失败");
                }

                @Override
                public void onInitFinish() {
                    cLabelPlayerInit.setVisibility(View.GONE);
                    cPlayerInitComplete = true;
                    initialize();
                    shouldEnableControlViews();
                }
            });
            vi.execute();
        }
    }

    @Override
    protected void initialize() {
        try {
            if (!cPlayerInitComplete) {
                cPlayerInitComplete = true;
                if (!cPlayerInitComplete){
                    return;
                }
            }
            // Without extras both paths stay null and cFrom keeps its current value.
            Bundle bundle = getIntent().getExtras();
            String singlePath = null;
            String[] segmentPath = null;
            boolean isSegment;
            if (bundle != null) {
                singlePath = bundle.getString(EXTRA_VIDEO_PATH);
                segmentPath = bundle.getStringArray(EXTRA_VIDEO_PATHS);
                cFrom = bundle.getInt(EXTRA_VIDEO_FROM, FROM_QUPAI);
            }
            // True only when there is no single path and the array is not exactly one element; for
            // example null and three segments, or null and null, both give true.
            isSegment = !(singlePath != null || (segmentPath != null && segmentPath.length == 1));
            cFrom = FROM_SHARE;

            // This branch skips the player: a plain thread reads frames with
            // MediaMetadataRetriever, and MSG_READ_COMPLETE then closes the progress dialog on the
            // main thread.
            if(cFrom == FROM_LOCAL && !isSegment){
                //本地视频，手动读取帧数据填充界面。
                String singlePathStr = singlePath == null ? (segmentPath == null ? null : segmentPath[0])
                        : singlePath;
                if (singlePathStr == null) {
                    Toast.makeText(this, "未传入参数", Toast.LENGTH_SHORT).show();
                }else{
                    cPrevReadMode = true;
                    // Set before the read starts so shouldEnableControlViews, called after
                    // initialize, attaches the controls at once.
                    cInitComplete = true;
                    progressDialog.show();
                    final String s = singlePathStr;
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            getBitmapsFromVideo(s);
                            cHandler.sendEmptyMessage(MSG_READ_COMPLETE);
                        }
                    };
                    thread.start();
                }
                return;
            }

            // A single path wins over segments; a one-element array is played as a plain source,
            // and several elements are handed over as segments.
            cIPlayer = new IjkMediaPlayer(this);
            if (singlePath != null) {
                cIPlayer.setDataSource(singlePath);
                initMediaPlayer();
            } else if (segmentPath != null && segmentPath.length == 1) {
                cIPlayer.setDataSource(segmentPath[0]);
                initMediaPlayer();
            } else if (segmentPath != null && segmentPath.length > 1) {
                cIPlayer.setDataSegments(segmentPath);
                initMediaPlayer();
            } else {
                // No player is prepared here, so cInitComplete stays false and the controls stay
                // inactive.
                Toast.makeText(this, "未传入参数", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initMediaPlayer(){

        // All listeners are registered before prepareAsync so that onPrepared cannot be missed.
        cIPlayer.setScreenOnWhilePlaying(true);
        cIPlayer.setOnPreparedListener(this);
        cIPlayer.setOnVideoSizeChangedListener(this);
        cIPlayer.setOnErrorListener(this);
        cIPlayer.setOnInfoListener(this);
        cIPlayer.setOnBufferingUpdateListener(this);
        cIPlayer.setOnSeekCompleteListener(this);
        cIPlayer.prepareAsync();
        // Marked complete before preparation ends; the progress dialog covers the wait until
        // onPrepared dismisses it.
        cInitComplete = true;

        progressDialog.show();
    }

    //在surface内部的文字区域绘制
    private void cleanSurface(){
        // Clearing the frame makes the confirm button report that no cover was taken while the tip
        // is on screen.
        if (cFrameBitmap != null) cFrameBitmap = null;
        if(cSfWidth == 0 || cSfHeight == 0) return;
        // lockCanvas returns null when no surface is ready, and then nothing is drawn.
        Canvas canvas = cSurfaceView.getHolder().lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.BLACK);
        // Centres the tip horizontally with its baseline at mid-height; with a 720 px surface and
        // a 100 px tip, x is 310.
        float cTextStartX = (cSfWidth - cTipTextWidth) / 2f;
        float yPos = cSfHeight / 2f;
        canvas.drawText(cTipText,cTextStartX,yPos,cTextPaint);
        cSurfaceView.getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Stretches the whole bitmap over the whole view; the aspect ratio is kept because
     * updateSurfaceSize already sized the view to the video.
     */
    private void updateFrameOnSurface(Bitmap bitmap){
        Canvas canvas = cSurfaceView.getHolder().lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.BLACK);
        Rect rSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rDes = new Rect(0, 0, cSurfaceView.getWidth(), cSurfaceView.getHeight());
        canvas.drawBitmap(bitmap, rSrc, rDes, cPaint);
        cSurfaceView.getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Decodes a saved JPEG into cFrameBitmap; if decoding fails it becomes null and the previous
     * picture stays on the surface.
     */
    private void updateFrameOnSurface(String picture){
        if (picture == null) cFrameBitmap = null;
        else {
            cFrameBitmap = BitmapFactory.decodeFile(picture);
            if (cFrameBitmap != null) updateFrameOnSurface(cFrameBitmap);
        }
    }

    /**
     * Same drawing as updateFrameOnSurface, but a null bitmap is skipped; used by the drag loop,
     * whose grabs can be null.
     */
    private void updateCanvas(Bitmap bitmap) {
        if (bitmap == null) return;
        Canvas canvas = cSurfaceView.getHolder().lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.BLACK);
        Rect rSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rDes = new Rect(0, 0, cSurfaceView.getWidth(), cSurfaceView.getHeight());
        canvas.drawBitmap(bitmap, rSrc, rDes, cPaint);
        cSurfaceView.getHolder().unlockCanvasAndPost(canvas);

    }

    /**
     * Fits the video inside the layout minus the reserved edit_text_height, comparing cross
     * products so that no floating-point division is needed.
     */
    private void updateSurfaceSize() {
        if (cLayoutWidth == 0 || cLayoutHeight == 0 || cVideoWidth == 0 || cVideoHeight == 0) return;
        int vw = cVideoWidth;
        int vh = cVideoHeight;
        int lw = cLayoutWidth;
        int lh = cLayoutHeight;
        lh -= getResources().getDimensionPixelSize(R.dimen.edit_text_height);
        int sfw = 0, sfh = 0;
        // Example: a 1920x1080 video in a 1080x1500 area gives 1080*1080 = 1,166,400 against
        // 1920*1500 = 2,880,000, so the else branch gives 1080 wide and 1080*1080/1920 = 607 high,
        // truncated by integer division.
        if (vh * lw > vw * lh) {//视频区域高的多
            sfh = lh;
            sfw = vw * sfh / vh;
        } else if (vh * lw == vw * lh) {//视频与布局区域等比
            sfh = lh;
            sfw = lw;
        } else {//视频区域长的多
            sfw = lw;
            sfh = vh * sfw / vw;
        }
        // The cast needs the surface view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cSurfaceView.getLayoutParams();
        lp.width = sfw;
        lp.height = sfh;

        cSfWidth = sfw;
        cSfHeight = sfh;

        cSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll loop; the player is released here only if FrameHandler has not already
        // released and cleared it.
        cFrameHandler.removeMessages(MSG_COME_ON);
        if (cIPlayer != null) {
            cIPlayer.pause();
            cIPlayer.reset();
            cIPlayer.release();
        }
        // When the activity is finishing, every file in the frames directory is deleted; otherwise
        // only files from earlier instances.
        deleteLastPictures();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        showMsg("无法读取该视频");
        // Returning true marks the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Milliseconds; under 120,000 selects play-load mode.
        cDuration = mp.getDuration();
        cLabelTip.setVisibility(View.VISIBLE);

        if (cDuration < 2 * 60 * 1000) {
            cPlayLoadMode = true;
        }
        // The player is started in both modes.
        mp.start();

        if (cPlayLoadMode) {
            progressDialog.dismiss();
            cFrameHandler.setDuration(cDuration);
            // Polling starts after 20 ms, and the seek to 1 ms maps to slot 0, so the first saved
            // frame is shown as soon as it arrives.
            cFrameHandler.sendEmptyMessageDelayed(MSG_COME_ON, 20);
            Message msg = new Message();
            msg.what = MSG_SEEK_TO;
            msg.obj = 1L;
            cFrameHandler.sendMessage(msg);
        } else {
            progressDialog.dismiss();
            // Moves the thumb to the one-second mark; with a max of 1000 and 300,000 ms that is
            // 1000*1000/300000 = 3.
            cSeekBar.setProgress((int) (cSeekBar.getMax() * 1000 / cDuration));
            updateLabelTime(1000);
            mp.seekTo(1000);
        }

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        //do nothing
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // Ends the wait that onStopTrackingTouch shows while the player seeks.
        progressDialog.dismiss();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        cVideoWidth = width;
        cVideoHeight = height;
        updateSurfaceSize();
    }

    /**
     * Volatile because the save executor and deleteLastPictures' thread read these, and the latter
     * clears them when finishing; frame files are named prefix-index.jpg.
     */
    private volatile String cFileName;
    private volatile File cDir;

    //使用线程池执行该任务
    private void postSaveFrameTask(int index, Bitmap bitmap) {
        // Each frame gets its own thread that blocks on the single executor, so saves run one
        // after another while the handler thread never waits.
        SaveFrameThread saveFrameThread = new SaveFrameThread(index, bitmap);
        saveFrameThread.start();
    }

    //帧进行回调，通知主线程。
    private class SaveFrameThread extends Thread {
        /**
         * The slot this frame fills; framePicture stays null if the save fails.
         */
        final int cLoadIndex;
        Bitmap cBitmap;
        String framePicture;

        SaveFrameThread(int index, Bitmap bitmap) {
            cLoadIndex = index;
            cBitmap = bitmap;
        }

        void notifyExecuteResult() {
            // Posted to cFrameHandler so slot bookkeeping happens on the main thread: arg1 is the
            // slot, obj the path or null.
            Message msg = new Message();
            msg.what = MSG_SAVE_FRAME_RESULT;
            msg.obj = framePicture;
            msg.arg1 = cLoadIndex;
            cFrameHandler.sendMessage(msg);
        }

        @Override
        public void run() {
            SaveFrameCallable callable = new SaveFrameCallable(cLoadIndex, cBitmap);
            try {
                framePicture = cExecutor.submit(callable).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            } finally {
                if (cBitmap != null) {
                    cBitmap.recycle();
                    cBitmap = null;
                }
                notifyExecuteResult();
            }
        }
    }

    private class SaveFrameCallable implements Callable<String> {
        private int index;
        private Bitmap bitmap;

        SaveFrameCallable(int index, Bitmap bitmap) {
            this.index = index;
            this.bitmap = bitmap;
        }

        @Override
        public String call() throws Exception {
            // Overwrites any earlier file for the same slot; slot 7 becomes prefix-7.jpg. Returns
            // the absolute path, or null when writing fails.
            File file = new File(cDir, cFileName + "-" + index + ".jpg");
            FileOutputStream outputStream = null;
            String result = null;
            try {
                outputStream = new FileOutputStream(file, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.close();
                bitmap.recycle();
                bitmap = null;
                result = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Splits the duration into slots and tracks, on the main thread, which slots are saved, which
     * are being saved, which one is shown and which one the user is waiting for.
     */
    private class FrameHandler extends Handler {
        long duration;
        volatile boolean[] loadedFrames;
        String[] pictures;

        /**
         * -1 means the surface shows the tip, not a saved slot.
         */
        int currentlyShowIndex = -1;
        int loadedCount;
        /**
         * Slot requested by the last MSG_SEEK_TO whose frame is not yet saved; it is shown the
         * moment its save result arrives.
         */
        int waitForIndex = -1;
        /**
         * Target of the last player seek, and a position the poll loop saw more than 3.5 s before
         * that target; MSG_SEEK_TO uses both to avoid needless seeks.
         */
        long waitForPos = -1, waitForPosStart = -1;
        /**
         * Slots whose save is in flight, so the poll loop does not grab the same slot twice.
         */
        volatile ArrayList<Integer> loadingIndexes = new ArrayList<>(10);

        boolean isLoadingIndex(int index) {
            for (Integer i : loadingIndexes) {
                // Unboxes each Integer, so values are compared, not references.
                if (i == index) return true;
            }
            return false;
        }

        void removeLoadingIndex(int index) {
            for (int i = 0; i < loadingIndexes.size(); i++) {
                if (loadingIndexes.get(i) == index) {
                    // remove(int) removes by position; the i-- keeps the scan correct, so every
                    // copy of the index is removed.
                    loadingIndexes.remove(i);
                    i--;
                }
            }
        }

        void setDuration(long dur) {
            duration = dur;
            // Two slots per second, with seconds rounded down first, and at least one slot.
            // Example: 90,500 ms gives 90*2 = 180 slots, and a duration under 1000 ms gives 1.
            int cnt = (int) (dur / 1000 * 2);
            if (cnt < 1) cnt = 1;
            // The line view's max equals the slot count, so the indexes passed to addLoadedIndex
            // are in slot units.
            cLineView.setMax(cnt);
            loadedFrames = new boolean[cnt];
            pictures = new String[cnt];
        }

        void keepComeOn() {
            // Keeps polling every 30 ms; the loop stops only through removeMessages once all slots
            // are saved or in onDestroy.
            sendEmptyMessageDelayed(MSG_COME_ON, 30);
        }

        int convertFrameIndex(long pos) {
            int index;
            // The general formula would give length at the very end, one past the last slot.
            // Example: 180 slots, 90,500 ms and position 45,250 give 180*45250/90500 = 90.
            if (pos == duration) {
                index = loadedFrames.length - 1;
            } else {
                index = (int) (loadedFrames.length * pos / duration);
            }
            return index;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COME_ON: {
                    long pos = cIPlayer.getCurrentPosition();
                    // Records where playback is while it is still more than 3.5 s before the seek
                    // target.
                    if (waitForPos - pos > 3500) {
                        waitForPosStart = pos;
                    }
                    int index = convertFrameIndex(pos);
                    // A null grab marks nothing, so the same slot is tried again on the next tick.
                    if (!loadedFrames[index] && !isLoadingIndex(index)) {//尚未完成的frame
                        Bitmap bitmap = cIPlayer.getCurrentFrame();
                        if (bitmap != null) {
                            // Marked in flight before the save starts, so the next tick cannot
                            // grab this slot again.
                            loadingIndexes.add(Integer.valueOf(index));
                            postSaveFrameTask(index, bitmap);
                        }
                    }
                    keepComeOn();
                    break;
                }
                case MSG_SHOW_FRAME: {
                    long pos = (long) msg.obj;
                    int index = convertFrameIndex(pos);
                    // Redraws only when the slot changes; an unsaved slot shows the tip and resets
                    // currentlyShowIndex to -1.
                    if (currentlyShowIndex != index) {
                        if (loadedFrames[index]) {
                            currentlyShowIndex = index;
                            updateFrameOnSurface(pictures[index]);
                        } else {
                            currentlyShowIndex = -1;
                            cleanSurface();
                        }
                    }
                    break;
                }
                case MSG_SAVE_FRAME_RESULT: {
                    String result = (String) msg.obj;
                    // The in-flight mark is removed even when the save failed, so the slot can be
                    // grabbed again.
                    removeLoadingIndex(msg.arg1);
                    if (result != null) {
                        int index = msg.arg1;
                        loadedFrames[index] = true;
                        pictures[index] = result;
                        cLineView.addLoadedIndex(index);
                        loadedCount++;

                        // Shows the slot the user is waiting for as soon as it is saved, without
                        // redrawing it if it is already on screen.
                        if (currentlyShowIndex != waitForIndex && waitForIndex == index) {//需要等待当前index的帧显示
                            currentlyShowIndex = index;
                            updateFrameOnSurface(result);
                        }
                        // After all slots are saved the player is no longer needed; MSG_SEEK_TO
                        // then finds every slot loaded and never touches the cleared player.
                        if (loadedCount == loadedFrames.length) {//全部载入,直接释放播放器
                            removeMessages(MSG_COME_ON);
                            cIPlayer.pause();
                            cIPlayer.reset();
                            cIPlayer.release();
                            cIPlayer = null;
                        }
                    }
                    break;
                }
                case MSG_SEEK_TO: {
                    long pos = (long) msg.obj;
                    int index = convertFrameIndex(pos);
                    if (!loadedFrames[index] && !isLoadingIndex(index)) {
                        // Example: after a seek to 40,000 the start is -1, so a request at 30,000
                        // only updates waitForIndex. If the poll then reads 10,000, the start
                        // becomes 10,000 and a request at 5,000 seeks. Any request above 40,000
                        // always seeks.
                        if (pos > waitForPos || pos < waitForPosStart) {
                            waitForPos = pos;
                            waitForPosStart = -1;
                            cIPlayer.seekTo(pos);
                        }
                        // Set even when no seek happens, so the slot still appears when its save
                        // arrives.
                        waitForIndex = index;
                    }
                    break;
                }
            }
        }
    }

    private void shouldEnableControlViews() {
        // Until then, the seek bar and confirm button do nothing.
        if (cInitComplete) {
            cSeekBar.setOnSeekBarChangeListener(this);
            cConfirmBtn.setOnClickListener(cOnClickListener);
        }
    }

    private void deleteLastPictures() {
        new Thread() {
            @Override
            public void run() {
                // The fields are copied first because the finishing branch clears them before the
                // files are listed.
                File dir = new File(cDir.getAbsolutePath());
                final String fileName = new String(cFileName);
                File[] files;
                if (PickFrameActivity.this.isFinishing()) {
                    cDir = null;
                    cFileName = null;
                    files = dir.listFiles();
                } else {
                    files = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Keeps names that lack this instance's prefix, so only files from
                            // earlier instances are deleted.
                            return filename.indexOf(fileName) == -1;
                        }
                    });
                }
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }.start();
    }

    /**
     * Writes to the pick-frame directory under a fresh random name, apart from the frames
     * directory that deleteLastPictures empties. The file is null when writing fails.
     */
    private void saveBitmapToFile(Bitmap bitmap, final OnSaveFinishListener listener) {
        new AsyncTask<Bitmap, Void, File>() {
            @Override
            protected File doInBackground(Bitmap... params) {
                File file;
                String fileName;
                FileOutputStream outputStream = null;
                fileName = UUID.randomUUID().toString();
                fileName = fileName + ".jpg";
                file = new File(RootFile.getPickFrameDir(), fileName);
                try {
                    outputStream = new FileOutputStream(file, false);
                    params[0].compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (listener != null) listener.onSaveFinished(file);
            }
        }.execute(bitmap);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (cPlayLoadMode) {
            // Example: progress 500 of 1000 with 90,000 ms gives 45,000.
            long pos = progress * cDuration / seekBar.getMax();
            // Pending requests are dropped so a fast drag draws only the latest position.
            cFrameHandler.removeMessages(MSG_SHOW_FRAME);
            Message msg = new Message();
            msg.what = MSG_SHOW_FRAME;
            msg.obj = pos;
            cFrameHandler.sendMessage(msg);
            updateLabelTime(pos);
        } else {
            // In this mode only the label moves; frames come from the MSG_UP_FRAME loop.
            long pos = seekBar.getProgress() * cDuration / seekBar.getMax();
            updateLabelTime(pos);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the direct-seek mode with a known duration runs the grab loop; onStopTrackingTouch
        // stops it.
        if (cPrevReadMode || cPlayLoadMode || cDuration == 0) return;
        // The check keeps a second grab loop from starting.
        if (!cHandler.hasMessages(MSG_UP_FRAME)) {
            cHandler.sendEmptyMessage(MSG_UP_FRAME);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (cPrevReadMode) {
            if (cDuration == 0 || cGetFrames == null || cGetFrames.length == 0) return;
            long pos = seekBar.getProgress() * cDuration / seekBar.getMax();
            Message msg = new Message();
            msg.what = MSG_SHOW_ARRAY_FRAME;
            // Maps the position to a per-second frame; example: 30 frames, 30,500 ms and 15,000 ms
            // give 30*15000/30500 = 14, the frame taken at 15 s.
            if(pos == cDuration){
                msg.arg1 = cGetFrames.length - 1;
            }else{
                msg.arg1 = (int) (cGetFrames.length * pos / cDuration);
            }
            cHandler.sendMessage(msg);
        } else if (cPlayLoadMode) {
            // The release triggers a seek, if the slot is not yet saved, so the player can fill
            // the chosen slot.
            long pos = seekBar.getProgress() * cDuration / seekBar.getMax();
            Message msg = new Message();
            msg.what = MSG_SEEK_TO;
            msg.obj = pos;
            cFrameHandler.sendMessage(msg);
        } else {
            cHandler.removeMessages(MSG_UP_FRAME);
            if (cDuration != 0) {
                long pos = seekBar.getProgress() * cDuration / seekBar.getMax();
                updateLabelTime(pos);
                // The dialog stays up until onSeekComplete dismisses it.
                progressDialog.show();
                cIPlayer.seekTo(pos);
            }
        }
    }

    @Override
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        cLayoutWidth = w;
        cLayoutHeight = h;
        updateSurfaceSize();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface starts without the earlier drawing, so in play-load mode the current frame
        // or the tip is drawn again.
        if(cPlayLoadMode){
            if(cFrameBitmap == null){
                cleanSurface();
            }else{
                updateFrameOnSurface(cFrameBitmap);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void updateLabelTime(long subTime) {
        cLabelTime.setText(StringFormat.fTimeProgress(subTime, cDuration));
    }

    private final int MSG_UP_FRAME = 1001;
    /**
     * Bound to the main looper, so its handlers may touch views directly.
     */
    private Handler cHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UP_FRAME: {
                    // Seeks to the thumb position and grabs the frame right away; a null grab
                    // still clears cFrameBitmap, so confirming then only shows a message. It
                    // repeats every 200 ms while the thumb is held.
                    long pos = cSeekBar.getProgress() * cDuration / cSeekBar.getMax();
                    cIPlayer.seekTo(pos);
                    Bitmap bitmap = cIPlayer.getCurrentFrame();
                    cFrameBitmap = bitmap;
                    updateCanvas(bitmap);
                    sendEmptyMessageDelayed(MSG_UP_FRAME, 200);
                    break;
                }

                case MSG_READ_COMPLETE: {
                    progressDialog.dismiss();
                    break;
                }
                case MSG_SHOW_ARRAY_FRAME:{
                    if(cDuration == 0) break;
                    int index = msg.arg1;
                    // Skips indexes beyond the frames actually saved; updateFrameOnSurface also
                    // sets cFrameBitmap from the JPEG.
                    if(cGetFrames != null && index < cGetFrames.length){
                        String picture = cGetFrames[index];
                        updateFrameOnSurface(picture);
                    }

                    break;
                }
            }
        }
    };


    /**
     * Runs off the main thread; the metadata duration is in milliseconds and the frame time is in
     * microseconds. Example: 30,500 ms gives frames at 1 s through 30 s.
     */
    public void getBitmapsFromVideo(String dataPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(dataPath);
        String listPath = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if ("".equals(listPath)) {
            debugError("listPath = " + listPath);
        } else {
            cDuration = Long.valueOf(listPath);
            int i = Integer.valueOf(listPath) / 1000;
            List<String> lists = new ArrayList<>();

            for (int j = 1; j <= i; j++) {
                // OPTION_CLOSEST_SYNC takes the sync frame nearest to each whole second.
                Bitmap bitmap = retriever.getFrameAtTime(j * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // Files are named by second number at the external storage root; a failed write is
                // skipped, so later seconds move down one index.
                String jpgPaths = Environment.getExternalStorageDirectory() + File.separator + j + ".jpg";
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(jpgPaths);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();
                    lists.add(jpgPaths);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Assigned only at the end, so seek bar handlers see null, and do nothing, until all
            // frames are read.
            cGetFrames = lists.toArray(new String[lists.size()]);

            debugError("listPath = " + lists.toString());
        }
    }

}
