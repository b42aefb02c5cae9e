// Stand-in for the Qupai SDK's recorder page (com.duanqu.qupai.recorder), a camera device that is not rebuilt: it records blank frames.
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This host has no camera, so a "recording" is SECONDS blank frames (JPEG, one a second) in one
 * file, plus the first frame as the thumbnail. The page answers RESULT_OK with the paths and the
 * duration, or RESULT_CANCELED when it can't write them.
 */
public class RecorderActivity extends Activity {
    public static final String RESULT_PATH = "qupai.result.path";
    public static final String RESULT_THUMBNAILS = "qupai.result.thumbnails";
    public static final String RESULT_DURATION = "qupai.result.duration";
    private static final int SECONDS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getFilesDir(), "qupai");
        dir.mkdirs();
        String name = "rec_" + System.currentTimeMillis();
        // The .mp4 file gets JPEG frames back to back, not an MP4 stream like the real recorder's
        // output.
        File video = new File(dir, name + ".mp4");
        File thumbnail = new File(dir, name + ".jpg");
        Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try {
            FileOutputStream out = new FileOutputStream(video);
            for (int i = 0; i < SECONDS; i++) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            out.close();
            out = new FileOutputStream(thumbnail);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            Intent data = new Intent();
            data.putExtra(RESULT_PATH, video.getPath());
            data.putExtra(RESULT_THUMBNAILS, new String[]{thumbnail.getPath()});
            data.putExtra(RESULT_DURATION, SECONDS * 1000L);
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
