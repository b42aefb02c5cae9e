/*
 * Plays a video from the path passed under VEDIO_PATH in a layout that fills the screen width. Its
 * height is set when the player is prepared and never exceeds the screen height. All setup is done
 * in initialize. A progress dialog is shown until the video is ready, and the activity closes when
 * playback ends or the overlay view is tapped.
 */
package com.lorvinex.diupin.send;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

/**
 * 播放视频：视频宽度为屏幕宽度，高度按视频比例进行缩放，且不超过屏幕高度
 */
public class VideoViewActivity extends BaseActivity {
    private VideoView video1;
    LinearLayout videoLayout;
    int screenWidth, screenHeight;

    public static final String VEDIO_PATH = "path";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    protected void initialize() {
        progressDialog.DialogCreate().show();
        video1 = (VideoView) findViewById(R.id.video1);
        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
        // Until the video size is known, the layout is a square of screen width.
        videoLayout.getLayoutParams().width = screenWidth;
        videoLayout.getLayoutParams().height = screenWidth;
        String path = getIntent().getStringExtra(VEDIO_PATH);
        debugError("播放地址: = " + path);
        video1.setVideoURI(Uri.parse(path));
        video1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float height = mp.getVideoHeight();
                float width = mp.getVideoWidth();

                //按宽度计算视频应该拉伸的比例
                float cResult = (float) (height / width);
                videoLayout.getLayoutParams().width = screenWidth;

                //计算完视频高度，视频高度不应该大于屏幕高度
                int maxHeight = Math.min((int) (screenWidth * cResult), screenHeight);
                videoLayout.getLayoutParams().height = maxHeight;
                progressDialog.dismiss();
                video1.start();
            }
        });
        video1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The activity closes as soon as playback reaches the end.
                finish();
            }
        });
        video1.requestFocus();
        findViewById(R.id.clickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
