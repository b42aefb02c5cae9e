/*
 * Lets the user choose what to publish: the video, image and text buttons each open
 * EditDiuPinActivity with the matching type constant, another button opens ExamineActivity, and
 * cancel just finishes.
 */
package com.lorvinex.diupin.send;

import android.content.Intent;
import android.view.View;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.examine.ExamineActivity;

public class SelectSendActivity extends BaseActivity {

    /**
     * One shared listener dispatches on the clicked view's id; any id not listed does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sendVideo:
                    intentEdit(EditDiuPinActivity.VIDEO_TYPE);
                    break;
                case R.id.sendImage:
                    intentEdit(EditDiuPinActivity.IMAGE_TYPE);
                    break;
                case R.id.sendText:
                    intentEdit(EditDiuPinActivity.TEXT_TYPE);
                    break;
                case R.id.sendExmine:
                    goTargetActivity(ExamineActivity.class);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_send;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sendVideo).setOnClickListener(onClickListener);
        findViewById(R.id.sendImage).setOnClickListener(onClickListener);
        findViewById(R.id.sendText).setOnClickListener(onClickListener);
        findViewById(R.id.sendExmine).setOnClickListener(onClickListener);

    }


    /**
     * 跳转发布页面
     * @param type
     */
    public void intentEdit(int type){
        Intent intent = new Intent(this, EditDiuPinActivity.class);
        intent.putExtra(EditDiuPinActivity.TYPE, type);
        startActivity(intent);
        // Finishing right after startActivity takes the chooser off the back stack, so leaving the
        // editor does not return here.
        finish();
    }

}
