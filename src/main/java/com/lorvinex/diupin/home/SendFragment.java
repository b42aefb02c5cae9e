/*
 * Offers two ways to post: recording a video with QuPai, or sharing a link in SendLinkActivity,
 * each only after UserHelper.isLogin(baseActivity) passes. The recording comes back through
 * onActivityResult, which wraps the local file in a VideoInfo and opens VideoInfoActivity with it.
 */
package com.lorvinex.diupin.home;

import android.content.Intent;
import android.view.View;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.send.SendLinkActivity;
import com.lorvinex.diupin.send.VideoInfoActivity;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.video.qupai.QuPai;
import com.lorvinex.diupin.video.qupai.RecordResult;

public class SendFragment extends BaseFragment {

    /**
     * Links the QuPai recording launch to its result in onActivityResult.
     */
    public static final int REQUEST_CODE = 274;

    public int getLayoutId() {
        return R.layout.fragment_send;
    }

    protected void initialize() {

    }

    View sendVideoLayout, sendLinkLayout;
    long maxSize = 104501L;


    protected void initView() {
        sendVideoLayout = findViewById(R.id.sendVideoLayout);
        sendLinkLayout = findViewById(R.id.sendLinkLayout);
        sendVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity)) {
                    QuPai.showRecordPage(baseActivity, REQUEST_CODE);
                }
            }
        });
        sendLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity)) {
                    baseActivity.goTargetActivity(SendLinkActivity.class);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the QuPai request when it returns data.
        if (requestCode == REQUEST_CODE && data != null) {
            RecordResult result = QuPai.getRecordResult(baseActivity, data);

            // Builds a local-only VideoInfo with a fixed 480 by 480 poster size, the first
            // thumbnail as the poster, the duration in seconds and the recorded file path as the
            // source.
            VideoInfo info = new VideoInfo();
            info.setPoster_width(480);
            info.setPoster_height(480);
            info.setPoster(result.getThumbnail()[0]);
            info.setDuration(result.getDurationSecond());
            info.setSource_url(result.getPath());
            info.setIsLocal(true);

            Intent intent =new Intent(baseActivity, VideoInfoActivity.class);
            // The video is passed to VideoInfoActivity as the extra dpInfo.
            intent.putExtra("dpInfo", info);
            baseActivity.startActivity(intent);

        }
    }
}
