/*
 * Runs one decode per thread: a bounds pass, a power-of-two sample size, then the real decode, and
 * posts the bitmap to the UI thread. Set the callback before start, because run checks it only
 * after decoding; without it, or when decoding fails, nothing is delivered. The ImageView is only
 * handed through to the callback and never touched here.
 */
package com.lorvinex.diupin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 本地图片加载线程: decodes a local picture scaled down to about reqW x reqH off the UI thread and hands it over on the UI thread.
 */
public class LocalImageThread extends Thread {

    public interface ILocalImageAsyncTask {
        void UIUpdate(String path, Bitmap bitmap, ImageView imageView);
    }

    /**
     * Shared by all threads; posting through it runs the callback on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String path;
    private final int reqW, reqH;
    private final ImageView imageView;
    private ILocalImageAsyncTask mILocalImageAsyncTask;

    public LocalImageThread(String path, int reqW, int reqH) {
        this(path, reqW, reqH, null);
    }

    public LocalImageThread(String path, int reqW, int reqH, ImageView imageView) {
        this.path = path;
        this.reqW = reqW;
        this.reqH = reqH;
        this.imageView = imageView;
    }

    public void setIlocalImageAsyncTask(ILocalImageAsyncTask l) {
        mILocalImageAsyncTask = l;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles while the next halving still leaves both sides at least the requested size. For
        // 3000 x 2000 and 100 x 100: 1500, 750, 375 and 187 wide all pass, 93 fails, so sample 16
        // gives 187 x 125. A requested size of 0 or less keeps full size.
        while (reqW > 0 && reqH > 0 && options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || mILocalImageAsyncTask == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mILocalImageAsyncTask.UIUpdate(path, bitmap, imageView);
            }
        });
    }
}
