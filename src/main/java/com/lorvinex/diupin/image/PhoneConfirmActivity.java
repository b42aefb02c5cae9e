/*
 * Previews a taken photo, decoded off the UI thread at about screen width, and lets the user
 * accept or cancel. Accepting returns the path unchanged with result code 1; cancelling finishes
 * with the default cancelled result. Without a path the buttons still work but nothing is shown,
 * and accepting returns a null path.
 */
package com.lorvinex.diupin.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

/**
 * 拍照确认: shows the photo at "path"; "使用照片" answers 1 with that "path", "取消" closes without an answer.
 */
public class PhoneConfirmActivity extends BaseActivity {

    public static final int RESULT_CONFIRM = 1;

    String path;
    ImageView confirmImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_confirm;
    }

    @Override
    protected void initialize() {
        path = getIntent().getStringExtra("path");
    }

    @Override
    protected void initView() {
        confirmImage = (ImageView) findViewById(R.id.confirmImage);
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CONFIRM, new Intent().putExtra("path", path));
                finish();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (path != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // The screen width is used for both bounds, so the photo is sampled down only while
            // both sides stay at least that wide.
            LocalImageThread thread = new LocalImageThread(path, width, width, confirmImage);
            thread.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
                @Override
                public void UIUpdate(String imagePath, Bitmap bitmap, ImageView imageView) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            thread.start();
        }
    }
}
