/*
 * Shows an about screen with three tappable rows. One copies a fixed account name to the clipboard
 * and confirms with a short message. The other two open fixed web addresses through whatever app
 * handles them. initView finds the three rows and gives them all the same click listener, which
 * branches on the tapped view's id.
 */
package com.lorvinex.diupin.setting;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

public class AboutUsActivity extends BaseActivity {
    /**
     * 微信公众号
     */
    View wxlayout;
    /**
     * 微博
     */
    View wbLayout;

    /**
     * 网站
     */
    View dpLayout;


    /**
     * Shared by all three rows; a tap on a view whose id matches no case falls through the switch
     * and does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wxlayout:
                    // Uses the older text-only setText of android.content.ClipboardManager, which
                    // replaces whatever the clipboard held.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText("sample_account");
                    showMsg("复制成功");
                    break;
                case R.id.wbLayout:
                    goWebView("http://weibo.com/u/1000000000");
                    break;
                case R.id.dpLayout:
                    goWebView("http://www.company.example");
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        wxlayout = findViewById(R.id.wxlayout);
        wbLayout = findViewById(R.id.wbLayout);
        dpLayout = findViewById(R.id.dpLayout);
        wxlayout.setOnClickListener(onClickListener);
        wbLayout.setOnClickListener(onClickListener);
        dpLayout.setOnClickListener(onClickListener);

    }

    /**
     * @Description:启动网页
     */
    public void goWebView(String url) {
        // Builds an implicit ACTION_VIEW intent, so the system picks an app for the URL's scheme;
        // if none can handle it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
}
