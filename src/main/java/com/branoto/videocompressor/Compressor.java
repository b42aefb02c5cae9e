/*
 * Runs one video conversion or rotation at a time on a background thread through MediaController,
 * and relays its progress, completion and errors to a CallBack. Each job posts messages to
 * mStateHandler, which runs on the looper of the thread that created the singleton, so callbacks
 * arrive on that thread rather than the worker. The shared mRunnable field marks a job in
 * progress: convertVideo and rotateVideo do nothing while it is set. It is cleared when a job
 * finishes, fails or is cancelled.
 */
package com.branoto.videocompressor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.branoto.videocompressor.video.MediaController;

public class Compressor {

  private VideoRunnable mRunnable;
  /**
   * Message codes: 1 carries the percent in arg1, 2 signals completion, and 3 carries the
   * exception in its data Bundle under "error". In each case obj is the job's CallBack, and a null
   * CallBack makes the message a no-op.
   */
  private Handler       mStateHandler = new Handler(Looper.myLooper()) {

    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        //            progress
        case 1:
          if (msg.obj != null) ((CallBack) msg.obj).onProgress(msg.arg1);
          break;

        //            complete
        case 2:
          if (msg.obj != null) ((CallBack) msg.obj).onComplete();
          break;

        //            error
        case 3:
          if (msg.obj != null) {
            Bundle err = msg.getData();
            ((CallBack) msg.obj).onError((Exception) err.getSerializable("error"));
          }
          break;
      }
    }
  };

  public static Compressor instance;

  public interface CallBack {
    void onProgress(int progress);

    void onComplete();

    void onError(Exception e);
  }

  private interface VideoRunnable extends Runnable {
    void cancle();
  }

  /**
   * Lazy double-checked creation; the first caller's looper becomes the callback thread.
   */
  public static Compressor getInstance() {
    if (instance == null) {
      synchronized (Compressor.class) {
        if (instance == null) {
          instance = new Compressor();
        }
      }
    }
    return instance;
  }

  private Compressor() {
  }

  /**
   * Starts a conversion only when both paths are non-empty and no job is held in mRunnable;
   * otherwise the request is dropped without any callback.
   */
  public void convertVideo(final String inputPath, final String outputPath, final CallBack cb) {
    if (!TextUtils.isEmpty(inputPath) && !TextUtils.isEmpty(outputPath)) {
      Log.d("ContentValues", "" + mRunnable);
      if (mRunnable == null) {
        mRunnable = new ConvertVideoRunnable(inputPath, outputPath, cb);

        Thread thread = new Thread(mRunnable);
        thread.start();
      }
    }
  }

  /**
   * Same gating as convertVideo, but the worker calls MediaController.rotateVideo.
   */
  public void rotateVideo(final String inputPath, final String outputPath, final CallBack cb) {
    if (!TextUtils.isEmpty(inputPath) && !TextUtils.isEmpty(outputPath)) {
      if (mRunnable == null) {
        mRunnable = new RotateVideoRunnable(inputPath, outputPath, cb);

        Thread thread = new Thread(mRunnable);
        thread.start();
      }
    }
  }

  /**
   * Flags the running job so it skips its completion messages and asks MediaController to stop;
   * clearing mRunnable at once lets a new job start.
   */
  public void cancle() {
    if (mRunnable != null) mRunnable.cancle();
    mRunnable = null;
  }

  private class ConvertVideoRunnable implements VideoRunnable {
    private String   mInputPath;
    private String   mOutputPath;
    private CallBack mCallBack;
    /**
     * Time of the last progress message, set when run begins, so the first progress report comes
     * only after more than 2000 ms.
     */
    private long     mLastTimePoint;

    private boolean isCancle;

    public ConvertVideoRunnable(final String inputPath, final String outputPath,
        CallBack callback) {
      this.mInputPath = inputPath;
      this.mOutputPath = outputPath;
      this.mCallBack = callback;

      this.isCancle = false;
    }

    @Override public void cancle() {
      this.isCancle = true;
      MediaController.getInstance().cancle();
    }

    @Override public void run() {
      try {
        mLastTimePoint = SystemClock.elapsedRealtime();

        MediaController.getInstance().convertVideo(mInputPath, mOutputPath, new MediaController.ProgressCallBack() {
          @Override public void onProgress(long totle, long current) {
            // Percent done, e.g. current 50 of totle 200 gives 0.25 * 100 = 25.
            int pg = (int) (current * 1.f / totle * 100);
            if (pg > 100) pg = 100;

            // report progress at most once every 2000 ms
            long when = SystemClock.elapsedRealtime();
            if (when - mLastTimePoint > 2000) {
              mStateHandler.obtainMessage(1, pg, 0, mCallBack).sendToTarget();

              mLastTimePoint = when;
            }
          }
        });

        // A cancelled job sends nothing here. A finished one clears mRunnable so a new job can
        // start, then sends a final 100 percent before completion, since throttling may have
        // skipped it.
        if (!isCancle) {
          mRunnable = null;
          mStateHandler.obtainMessage(1, 100, 0, mCallBack).sendToTarget();
          mStateHandler.obtainMessage(2, mCallBack).sendToTarget();
        }
      } catch (Exception e) {
        // Any failure, cancelled or not, clears the job and reports the exception through message
        // 3.
        mRunnable = null;
        Message msg = mStateHandler.obtainMessage(3, mCallBack);
        Bundle err = new Bundle();
        err.putSerializable("error", e);
        msg.setData(err);
        msg.sendToTarget();
      }
    }
  }

  /**
   * Same steps as ConvertVideoRunnable, but calling MediaController.rotateVideo.
   */
  private class RotateVideoRunnable implements VideoRunnable {
    private String   mInputPath;
    private String   mOutputPath;
    private CallBack mCallBack;
    private long     mLastTimePoint;

    private boolean isCancle;

    public RotateVideoRunnable(final String inputPath, final String outputPath, CallBack callback) {
      this.mInputPath = inputPath;
      this.mOutputPath = outputPath;
      this.mCallBack = callback;

      this.isCancle = false;
    }

    @Override public void cancle() {
      this.isCancle = true;
      MediaController.getInstance().cancle();
    }

    @Override public void run() {
      try {
        mLastTimePoint = SystemClock.elapsedRealtime();

        MediaController.getInstance().rotateVideo(mInputPath, mOutputPath, new MediaController.ProgressCallBack() {
          @Override public void onProgress(long totle, long current) {
            int pg = (int) (current * 1.f / totle * 100);
            if (pg > 100) pg = 100;

            // report progress at most once every 2000 ms
            long when = SystemClock.elapsedRealtime();
            if (when - mLastTimePoint > 2000) {
              mStateHandler.obtainMessage(1, pg, 0, mCallBack).sendToTarget();

              mLastTimePoint = when;
            }
          }
        });

        if (!isCancle) {
          mRunnable = null;
          mStateHandler.obtainMessage(1, 100, 0, mCallBack).sendToTarget();
          mStateHandler.obtainMessage(2, mCallBack).sendToTarget();
        }
      } catch (Exception e) {
        mRunnable = null;
        Message msg = mStateHandler.obtainMessage(3, mCallBack);
        Bundle err = new Bundle();
        err.putSerializable("error", e);
        msg.setData(err);
        msg.sendToTarget();
      }
    }
  }
}
