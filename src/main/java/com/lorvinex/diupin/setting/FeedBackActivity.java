/*
 * Runs the feedback form. The user picks a category from a bottom menu, writes at least 10
 * characters, picks one of three contact methods and can attach pictures through an embedded
 * SelectImageView fragment. initialize builds the fragment and the category menu. initView refuses
 * users who are not logged in, binds the views and sets defaults. Submitting goes through upload,
 * which either sends at once or uploads the pictures first and joins their paths into picUrls.
 * sendReport then posts everything through DiuPinHttpManage. mFbType and mContactType are stored
 * zero-based and sent plus one.
 */
package com.lorvinex.diupin.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.XyImagePath;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.until.UploadImageFile;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the confirm button, the category row and the three contact groups in the
 * single onClick switch below.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.reportText)
    TextView reportText;
    @Bind(R.id.reportLayout)
    View reportLayout;
    @Bind(R.id.rent_complain_confirm)
    Button confimBtn;

    // 反馈内容
    @Bind(R.id.rent_complain_content)
    EditText mInputFbContent;
    @Bind(R.id.et_contacts)
    EditText mInputContacts;
    @Bind(R.id.parent_phone_radio)
    ViewGroup mPhoneRadio;
    @Bind(R.id.parent_weixin_radio)
    ViewGroup mWeixinRadio;
    @Bind(R.id.parent_qq_radio)
    ViewGroup mQQRadio;

    private ScreenMenu screenMenu;
    /**
     * Category labels; the index of the chosen label is stored in mFbType and sent as mFbType + 1,
     * so the values are 1 to 4.
     */
    private String[] titles = {"发展建议", "软件问题", "流程困惑", "商业合作"};
    /**
     * Zero-based: 0 phone, 1 weixin group, 2 QQ group; sent plus one, so 1 to 3.
     */
    private int mContactType;   // 反馈方式
    private int mFbType;      // 反馈类型

    /**
     * Embedded picture picker; its path list is read directly by upload.
     */
    private SelectImageView selectImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initialize() {

        // setParam(3, 3) caps the picker at 3 pictures in 3 columns, and the setters run before
        // the fragment is added so that its initialize sees them.
        selectImageView = new SelectImageView();
        selectImageView.setParam(3, 3);
        selectImageView.setIsSelectMedio(false);
        selectImageView.setSelectMediaMenu(new String[]{"拍照", "相册"});
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, selectImageView).commit();

        screenMenu = new ScreenMenu(this);
        final SelectAdapter adapter = new SelectAdapter(this, titles, true);
        screenMenu.setAdapter(adapter)
                .setOnItemClickListener(new OnDpItemClickListener() {
                    @Override
                    public void OnDpItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter's cancel row, whose text is 取消, leaves the category
                        // unchanged; any other position indexes titles and also becomes mFbType.
                        if (!adapter.getItemText(position).equals("取消")) {
                            reportText.setText(titles[mFbType = position]);
                        }
                    }
                }).create();
    }

    @Override
    protected void initView() {
        // Finishing before ButterKnife.bind means none of the bound fields are touched for a user
        // who is not logged in.
        if(!UserHelper.isLogin(this)){
            finish();
            return;
        }

        ButterKnife.bind(FeedBackActivity.this);
        // Defaults to the first category and to phone contact; the radio images are drawn once
        // here because setContactTypeView only runs again on a change.
        reportText.setText(titles[mFbType = 0]);

        mContactType = 0;
        setContactTypeView(mContactType);

        mPhoneRadio.setOnClickListener(this);
        mWeixinRadio.setOnClickListener(this);
        mQQRadio.setOnClickListener(this);

        reportLayout.setOnClickListener(this);
        confimBtn.setOnClickListener(this);
        // Starts disabled; the watcher below enables it only while the trimmed content is 10 or
        // more characters, so "  abc  " keeps it off.
        confimBtn.setEnabled(false);


        SimpleTextChangedListener textChangedListener = new SimpleTextChangedListener() {
            public void afterTextChanged(Editable s) {
                String feedBackContent = mInputFbContent.getText().toString().trim();

                if (feedBackContent.length() >= 10) {
                    confimBtn.setEnabled(true);
                } else {
                    confimBtn.setEnabled(false);
                }
            }
        };
        mInputFbContent.addTextChangedListener(textChangedListener);
    }

    /**
     * Each contact group's first child must be an ImageView. The chosen group gets the checked
     * drawable and the other two get the unchecked one, and any type outside 0 to 2 changes
     * nothing.
     */
    private void setContactTypeView(int type) {
        switch (type) {
            case 0:
                ((ImageView) mPhoneRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_true);
                ((ImageView) mWeixinRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_false);
                ((ImageView) mQQRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_false);
                break;
            case 1:
                ((ImageView) mWeixinRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_true);
                ((ImageView) mPhoneRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_false);
                ((ImageView) mQQRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_false);
                break;
            case 2:
                ((ImageView) mQQRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_true);
                ((ImageView) mPhoneRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_false);
                ((ImageView) mWeixinRadio.getChildAt(0)).setImageResource(R.drawable.ic_fb_radio_false);
                break;
            default:
                break;
        }
    }

    public void upload() {
        // A list of size one is treated as having no pictures: picUrls is cleared and the report
        // goes out without an upload or a progress dialog.
        if (selectImageView.getPathList().size() == 1) {
            picUrls = "";
            sendReport();
        } else {
            progressDialog.DialogCreate().show();
            UploadImageFile xyUploadFile = new UploadImageFile(selectImageView.getPathList());

            xyUploadFile.setOnUploadFileListener(new UploadImageFile.OnUploadFileListener() {
                @Override
                public void onUploadComplete(String url) {
                    progressDialog.dismiss();

                    // The url argument is not used; the paths come from every entry whose id is
                    // not -1, skipping the add placeholder, as they stand after upload.
                    List<String> pics = new ArrayList<>();
                    for (XyImagePath xyImagePath : selectImageView.getPathList()) {
                        if (xyImagePath.getId() != -1) {
                            pics.add(xyImagePath.getPath());
                        }
                    }
                    picUrls = "";
                    // Joins with commas and no trailing separator, so paths a and b give "a,b".
                    for (int i = 0; i < pics.size(); i++) {
                        picUrls += pics.get(i) + (i == (pics.size() - 1) ? "" : ",");
                    }
                    debugError("cImageUrl = " + picUrls.toString());
                    sendReport();

                }

                @Override
                public void onUploadFailed() {
                    // On failure the report is not sent, and the user can press confirm again.
                    progressDialog.dismiss();
                    showMsg("图片上传失败");
                }
            });
            xyUploadFile.excute(0);
        }
    }

    /**
     * picUrls is shared state: upload sets it before every sendReport call, so each submission
     * starts from a fresh value.
     */
    boolean isReturn = false;
    String picUrls = "";

    public void sendReport() {
        final String reportStr = mInputFbContent.getText().toString().trim();
        String contacts = mInputContacts.getText().toString().trim();

        // A blank contact field is sent as an empty string.
        if (TextUtils.isEmpty(contacts)) {
            contacts = "";
        }

        DiuPinHttpManage.getInstance().feedback(mFbType + 1, reportStr, picUrls, mContactType + 1, contacts, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Set on any response that reaches onSucces, whether or not the server accepted
                // the report.
                isReturn = true;

                BaseEntity BaseEntity = (BaseEntity) response;
                int status = BaseEntity.getS();
                // Status 1 is treated as accepted and closes the screen; any other status shows
                // the server's error text and leaves the form open for a retry.
                if (status == 1) {
                    showMsg("感谢您的反馈");
                    finish();
                } else {
                    showMsg(BaseEntity.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rent_complain_confirm:
                String reportStr = mInputFbContent.getText().toString().trim();
                // Rechecks the 10-character minimum against the trimmed text before starting an
                // upload.
                if (reportStr.length() < 10) {
                    showMsg("反馈内容最少10个字符");
                    return;
                }
                upload();
                break;
            case R.id.reportLayout:
                screenMenu.show();
                break;
            case R.id.parent_phone_radio:
                // Redraws only when the choice actually changes, so tapping the selected group
                // does nothing.
                if (mContactType != 0) {
                    mContactType = 0;
                    setContactTypeView(mContactType);
                }
                break;
            case R.id.parent_weixin_radio:
                if (mContactType != 1) {
                    mContactType = 1;
                    setContactTypeView(mContactType);
                }
                break;
            case R.id.parent_qq_radio:
                if (mContactType != 2) {
                    mContactType = 2;
                    setContactTypeView(mContactType);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results arrive at the activity and are passed to the fragment, which
        // adds the pictures; the null check covers a result arriving before initialize has created
        // it.
        if (selectImageView != null)
            selectImageView.onActivityResult(requestCode, resultCode, data);
    }

}
