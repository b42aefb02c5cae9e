/*
 * Full-window screen that hosts a DiuVideoView2, titles it from that class's static playing video,
 * and starts it with playImmediately. The top bar follows the player's control visibility. The
 * screen finishes when the player asks to change to small or finishes playing, calling share(1) on
 * the HTTP manager first in the latter case. cNeedPause is set on every resume and cleared by the
 * back button, back key or the close button, then passed to recoverPrevVideoView on pause. This
 * separates a deliberate exit from the screen merely going to the background.
 */
package com.lorvinex.diupin.video;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.DiuPinHttpManage;

public class FullVideoActivity extends BaseActivity {
    private DiuVideoView2 cDiuVideoView;
    private View cBackBtn;
    private View cTopBar;
    private TextView cLabTitle;
    private boolean cNeedPause;

    @Override
    protected int getLayoutId() {
        // Hides the status bar for this window before the layout id is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_full_video;
    }

    @Override
    protected void initView() {
        cBackBtn = findViewById(R.id.video_full_back);
        cBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deliberate exit, so onPause reports false to recoverPrevVideoView.
                cNeedPause = false;
                finish();
            }
        });
        cTopBar = findViewById(R.id.video_full_top_bar);
        cTopBar.setVisibility(View.GONE);
        cDiuVideoView = (DiuVideoView2) findViewById(R.id.diuVideoView);
        cDiuVideoView.setOnControlVisibilityChange(new OnControlVisibilityChange() {
            @Override
            public void onControlShowed() {
                cTopBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onControlHided() {
                cTopBar.setVisibility(View.GONE);
            }
        });
        cDiuVideoView.setOnChangeToSmall(new OnChangeToSmall() {
            @Override
            public void changeToSmall() {
                finish();
            }
        });
        cDiuVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                DiuPinHttpManage.getInstance().share(1);
                finish();
            }
        });
        cLabTitle = (TextView) findViewById(R.id.video_full_title);
        VideoInfo videoInfo = DiuVideoView2.getPlayingVideo().getVideoInfo();
        // The title is empty when the shared state holds no VideoInfo.
        cLabTitle.setText(videoInfo == null ? "" : videoInfo.getTitle());
        cDiuVideoView.playImmediately();
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on each resume so that a later pause without a back action passes true.
        cNeedPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        cDiuVideoView.recoverPrevVideoView(cNeedPause);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the key path and onBackPressed clear the flag, so either route to leaving
            // counts as deliberate before onPause runs.
            cNeedPause = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        cNeedPause = false;
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
