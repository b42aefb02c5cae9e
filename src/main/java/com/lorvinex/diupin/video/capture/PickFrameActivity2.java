/*
 * Screen that plays a video in the DiuVideoView2 of its layout, configured from intent extras.
 * initView takes a path array, or a single path when no array is given, plus a serialized
 * VideoInfo. The VideoInfo supplies the cover poster and the view's video info before playStart is
 * called.
 */
package com.lorvinex.diupin.video.capture;

import android.os.Bundle;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.video.DiuVideoView2;
import com.lorvinex.diupin.video.OnPlayStart;
import com.lorvinex.diupin.video.OnShareVideo;

/**
 * 选帧
 */
public class PickFrameActivity2 extends BaseActivity {
    public final static String EXTRA_VIDEO_FROM = "extra_video_from";
    public final static String EXTRA_VIDEO_PATH = "extra_video_path";
    public final static String EXTRA_VIDEO_PATHS = "extra_video_paths";
    VideoInfo diuPinInfo;
    DiuVideoView2 cVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diupin_pick;
    }

    @Override
    protected void initialize() {
        
    }

    @Override
    protected void initView() {
        Bundle args = getIntent().getExtras();
        String videoPath = null;
        String[] videoPaths = null;
        if (args != null) {
            videoPath = args.getString(EXTRA_VIDEO_PATH);
            videoPaths = args.getStringArray(EXTRA_VIDEO_PATHS);
        }
        // The "videoInfo" extra must be present, because its poster is read on the next lines and
        // a missing extra leaves diuPinInfo null.
        diuPinInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        cVideoView = (DiuVideoView2) findViewById(R.id.diu_video_view);
        cVideoView.setCoverLoader(imageLoader, options, diuPinInfo.getPoster());
        // 临时恢复
        cVideoView.restore();

        // A path array, when present, takes precedence and the single path is ignored; with no
        // extras both stay null.
        if (videoPaths == null) {
            cVideoView.setVideoPathNoPrepare(videoPath);
        }
        else {
            cVideoView.setVideoPathNoPrepare(videoPaths);
        }
        cVideoView.setVideoInfo(diuPinInfo);
        cVideoView.setOnShareVideo(new OnShareVideo() {
            @Override
            public void onShare(VideoInfo info) {

            }
        });
        cVideoView.setOnPlayStart(new OnPlayStart() {
            @Override
            public void onStart(long now, VideoInfo mVideoInfo) {
            }
        });
        cVideoView.playStart();
    }

}
