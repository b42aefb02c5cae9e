/*
 * A Runnable that writes one bitmap as an 80-quality JPEG named "<fileName>-<index>_jpg" in the
 * given directory. On success it recycles the bitmap. It always reports the index and the absolute
 * path, or null on failure, to the listener.
 */
package com.lorvinex.diupin.video.picture;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFrameRun implements Runnable {
    private File cDir;
    private String cFileName;
    private int index;
    private Bitmap bitmap;
    private OnSaveCompletedListener cOnSaveCompletedListener;

    public SaveFrameRun(File dir, String fileName, int index, Bitmap bitmap, OnSaveCompletedListener onSaveCompletedListener) {
        cDir = new File(dir.getAbsolutePath());
        cFileName = new String(fileName);
        this.index = index;
        this.bitmap = bitmap;
        cOnSaveCompletedListener = onSaveCompletedListener;
    }

    @Override
    public void run() {
        File file = new File(cDir, cFileName + "-" + index + "_jpg");
        String result = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            // The bitmap is recycled here, so the caller must not draw it after handing it over.
            bitmap.recycle();
            bitmap = null;
            result = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Called in finally, so the listener hears about every run; on failure the path is
            // null.
            cOnSaveCompletedListener.onSaveCompleted(index, result);
        }
    }

    interface OnSaveCompletedListener {
        void onSaveCompleted(int index, String filePath);
    }
}
