/*
 * Offers three ways to start a post: recording a video, sharing a link and picking a local video.
 * Each one is available only when UserHelper reports a logged-in user, and each records a
 * StatService event. A finished recording comes back through onActivityResult, is turned into a
 * VideoInfo and is passed to VideoInfoActivity.
 */
package com.lorvinex.diupin.send;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.video.qupai.QuPai;
import com.lorvinex.diupin.video.qupai.RecordResult;
import com.lorvinex.diupin.video.search.DVideoFileActivity;

/**
 * 文件描述---发布
 */

public class SendActivity extends BaseActivity {

    View sendVideoLayout;
    View sendLinkLayout,selectVideoLayout;


    /**
     * Request code for the recording page; onActivityResult handles only this code.
     */
    public static final int REQUEST_CODE = 274;
    /**
     * Request code for the local file picker started below.
     */
    public static final int SELECT_RESULT_CODE = 1620;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_send;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        sendVideoLayout = findViewById(R.id.sendVideoLayout);
        sendLinkLayout = findViewById(R.id.sendLinkLayout);
        selectVideoLayout = findViewById(R.id.selectVideoLayout);

        sendVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserHelper.isLogin(that)){
                    QuPai.showRecordPage(that,REQUEST_CODE);
                    StatService.onEvent(that, "17", "在线拍摄", 1);
                }
            }
        });
        sendLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserHelper.isLogin(that)){
                    that.goTargetActivity(SendLinkActivity.class);
                    StatService.onEvent(that, "18", "分享链接", 1);
                }

            }
        });
        selectVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserHelper.isLogin(that)){
                    Intent intent = new Intent(that,DVideoFileActivity.class);
                    startActivityForResult(intent,SELECT_RESULT_CODE);
                    StatService.onEvent(that, "17", "本地选择", 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Null data, as when recording is left without a result, is skipped.
            if (data != null) {
                RecordResult recordResult = QuPai.getRecordResult(that, data);
                VideoInfo videoInfo = new VideoInfo();
                // The poster is set to a fixed 480x480 and the first thumbnail is used; form 2
                // marks the recorded, local source, while the link flow uses 3.
                videoInfo.setPoster_width(480);
                videoInfo.setPoster_height(480);
                videoInfo.setPoster(recordResult.getThumbnail()[0]);
                videoInfo.setDuration(recordResult.getDurationSecond());
                videoInfo.setSource_url(recordResult.getPath());
                videoInfo.setIsLocal(true);
                videoInfo.setForm(2);
                Intent intent = new Intent(that,VideoInfoActivity.class);
                intent.putExtra("dpInfo",videoInfo);
                that.startActivity(intent);
            }
        }
    }
}
