/*
 * Takes a video page link typed by the user, asks the server to parse it, and on success opens
 * VideoInfoActivity with the returned video data. The text watcher enables the next button only
 * for input that is long enough, the button calls parseVideo, and a progress dialog covers the
 * request until any of its callbacks arrives. A help button opens a guide page in WebActivity.
 */
package com.lorvinex.diupin.send;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.ParseVideo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.view.HanziInputFliter;
import com.lorvinex.diupin.web.WebActivity;

public class SendLinkActivity extends BaseActivity {


    EditText linkEditText;
    View nextBtn,sendHelpBtn;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_link;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        linkEditText = (EditText)findViewById(R.id.linkEditText);
        nextBtn = findViewById(R.id.nextBtn);
        sendHelpBtn = findViewById(R.id.sendHelpBtn);
        // Every character typed or pasted passes through HanziInputFliter.
        linkEditText.setFilters(new InputFilter[]{new HanziInputFliter()});
        linkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = linkEditText.getText().toString().trim();
                // The trimmed text must be non-empty, but the length check uses the untrimmed text
                // and needs more than 10 characters, e.g. "  abc       " (12 characters) enables
                // the button.
                if (!TextUtils.isEmpty(text)) {
                    if (s.length() > 10) {
                        nextBtn.setEnabled(true);
                    } else {
                        nextBtn.setEnabled(false);
                    }
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseVideo();
            }
        });
        sendHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(that,WebActivity.class);
                intent.putExtra("url","http://wap.site.example/html/fabuzhinan.html");
                startActivity(intent);
            }
        });
    }



    /**
     * Sends the trimmed link to parseVideoUrl. Each of the three callbacks dismisses the dialog.
     */
    public void parseVideo(){
        progressDialog.DialogCreate().show();
        VideoHttpManage.getInstance().parseVideoUrl(linkEditText.getText().toString().trim(),new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                ParseVideo parseVideo = (ParseVideo) response;
                // On status 1 the server's VideoInfo is reused. Its source is replaced by the
                // typed link, the poster size is fixed at 480x480 and form is set to 3. Other
                // statuses show the server's error text; errors and lost connections close the
                // dialog silently.
                if(parseVideo.getS()==1){
                    VideoInfo videoInfo = parseVideo.getD();
                    videoInfo.setIsLocal(false);
                    videoInfo.setSource_url(linkEditText.getText().toString().trim());
                    videoInfo.setPoster_height(480);
                    videoInfo.setPoster_width(480);
                    videoInfo.setForm(3);
                    Intent intent = new Intent(that,VideoInfoActivity.class);
                    intent.putExtra("dpInfo",videoInfo);
                    that.startActivity(intent);
                }else {
                    showMsg(parseVideo.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }
        });
    }
}
