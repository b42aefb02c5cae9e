/*
 * Edits one profile value, either the nickname or the signature as chosen by an intent extra, in a
 * fragment placed directly into the window content. The fragments read the starting value through
 * getOriginContent. On confirm they either finish with RESULT_CANCELED when nothing changed or
 * call updateData, which sends the value through UpdateUserDataHelper. A successful reply is
 * written into the stored UserInfo and the activity finishes with RESULT_OK; a failure keeps it
 * open and shows the exception message.
 */
package com.lorvinex.diupin.userData;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.view.UserNameInputFliter;

import java.util.Map;

public class UpdateUserDataActivity extends BaseActivity {

    /**
     * Values for EXTRA_UPDATE_ACTION; any value other than ACTION_NAME edits the signature.
     */
    public static final int ACTION_NAME = 1;
    public static final int ACTION_SIGN = 2;
    public static final String EXTRA_UPDATE_ACTION = "update_action";

    /**
     * Current value passed by the caller, used both to prefill the field and to detect an
     * unchanged entry.
     */
    public static final String EXTRA_ORIGIN_CONTENT = "origin_content";

    private boolean isUpdateName;
    private Fragment mFragment;

    /**
     * Created in initialize and used by updateData for both kinds of request.
     */
    public UpdateUserDataHelper mUpdateUserDataHelper;

    private String mOriginContent;

    @Override
    protected int getLayoutId() {
        // No layout id is given because the view comes entirely from the fragment added in
        // initView.
        return 0;
    }

    @Override
    protected void initView() {
        //没有使用界面
        mFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // When the activity is recreated, the FragmentManager has already restored the fragment
        // into android.R.id.content, and adding another would stack a second copy. Returning here
        // keeps the restored one.
        if (mFragment != null) {
            return;
        }
        // Depends on isUpdateName, which initialize sets from the intent.
        if (isUpdateName) {
            mFragment = new UpdateNameFragment();
        } else {
            mFragment = new UpdateSignFragment();
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();


    }

    @Override
    protected void initialize() {
        // A missing extra defaults to ACTION_NAME, so the name editor is the fallback.
        isUpdateName = getIntent().getIntExtra(EXTRA_UPDATE_ACTION, ACTION_NAME) == ACTION_NAME;
        mOriginContent = getIntent().getStringExtra(EXTRA_ORIGIN_CONTENT);
        mUpdateUserDataHelper = new UpdateUserDataHelper();
    }

    public String getOriginContent() {
        return mOriginContent;
    }

    /**
     * Both branches show the progress dialog before the request and close it in either callback.
     * On success the map is read by key, "nickname" or "sign", and the value is cast to String. It
     * is then set on the UserInfo returned by DiuPinConfig.getUserInfo and saved back with
     * setUserInfo.
     */
    public void updateData(String content) {
        if (isUpdateName) {
            progressDialog.DialogCreate();
            mUpdateUserDataHelper.updateName(content, new UpdateUserDataHelper.UpdateUserDataListener() {
                @Override
                public void onSucceed(Map<String, Object> content) {
                    progressDialog.cancel();
                    String nickname = (String) content.get("nickname");
                    UserInfo userInfo = DiuPinConfig.getUserInfo();
                    userInfo.setNickname(nickname);
                    DiuPinConfig.setUserInfo(userInfo);
                    // RESULT_OK tells the caller the stored profile changed, while the back and
                    // unchanged paths in the fragments use RESULT_CANCELED.
                    UpdateUserDataActivity.this.setResult(Activity.RESULT_OK);
                    UpdateUserDataActivity.this.finish();
                }

                @Override
                public void onFaild(Exception e) {
                    progressDialog.cancel();
                    // The exception's message is shown as it is, and the activity stays open so
                    // the entry can be sent again.
                    showMsg(e.getMessage());
                }
            });
        } else {
            progressDialog.DialogCreate();
            mUpdateUserDataHelper.updateSign(content, new UpdateUserDataHelper.UpdateUserDataListener() {
                @Override
                public void onSucceed(Map<String, Object> content) {
                    progressDialog.cancel();
                    String sign = (String) content.get("sign");
                    UserInfo userInfo = DiuPinConfig.getUserInfo();
                    userInfo.setSign(sign);
                    DiuPinConfig.setUserInfo(userInfo);
                    UpdateUserDataActivity.this.setResult(Activity.RESULT_OK);
                    UpdateUserDataActivity.this.finish();
                }

                @Override
                public void onFaild(Exception e) {
                    progressDialog.cancel();
                    showMsg(e.getMessage());
                }
            });
        }

    }


    /**
     * Name editor that accepts at most 15 characters passed through UserNameInputFliter and
     * enables confirm only from 2 characters on.
     */
    public static class UpdateNameFragment extends Fragment implements View.OnClickListener {

        @Bind(R.id.gobackBtn)
        ImageButton mGobackBtn;
        @Bind(R.id.confimBtn)
        TextView mConfimBtn;
        @Bind(R.id.et_name)
        EditText mInputName;

        public UpdateNameFragment() {
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_update_name, container, false);
            ButterKnife.bind(this, rootView);
            mGobackBtn.setOnClickListener(this);
            mConfimBtn.setOnClickListener(this);
            // Starts disabled; the watcher below enables it once the field holds 2 or more
            // characters, so "a" keeps it off and "ab" turns it on.
            mConfimBtn.setEnabled(false);
            mInputName.setFilters(new InputFilter[]{new UserNameInputFliter(), new InputFilter.LengthFilter(15)});
            mInputName.addTextChangedListener(new SimpleTextChangedListener() {
                @Override
                public void afterTextChanged(Editable s) {

                    if (s.length() >= 2) {
                        mConfimBtn.setEnabled(true);
                    } else {
                        mConfimBtn.setEnabled(false);
                    }
                }
            });
            // Prefilling after the watcher is attached runs the watcher, so an original name of 2
            // or more characters enables confirm at once.
            String originName = ((UpdateUserDataActivity) getActivity()).getOriginContent();
            if (!TextUtils.isEmpty(originName)) {
                mInputName.setText(originName);
            }
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the bound views, because the fragment can outlive its view.
            ButterKnife.unbind(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gobackBtn:
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                    break;
                case R.id.confimBtn:
                    String originName = ((UpdateUserDataActivity) getActivity()).getOriginContent();
                    String content = mInputName.getText().toString().trim();
                    // Compares the trimmed entry to the original; when they are equal there is
                    // nothing to send, so the screen closes as cancelled. A null original never
                    // equals, so any entry is then sent.
                    if (content.equals(originName)) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                        break;
                    }
                    ((UpdateUserDataActivity) getActivity()).updateData(content);
                    break;
            }
        }
    }


    /**
     * Signature editor whose counter shows the length out of 20, so 7 characters give "7/20".
     * Confirm stays enabled even for empty text.
     */
    public static class UpdateSignFragment extends Fragment implements View.OnClickListener {

        @Bind(R.id.gobackBtn)
        ImageButton mGobackBtn;
        @Bind(R.id.confimBtn)
        TextView mConfimBtn;
        @Bind(R.id.et_sign)
        EditText mInputSign;
        @Bind(R.id.tv_input_count)
        TextView mCount;

        public UpdateSignFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_update_sign, container, false);
            ButterKnife.bind(this, rootView);
            mGobackBtn.setOnClickListener(this);
            mConfimBtn.setOnClickListener(this);
            mInputSign.addTextChangedListener(new SimpleTextChangedListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Counts the text before trimming; empty text shows "0/20".
                    if (s.length() > 0) {
                        mCount.setText(s.length() + "/20");
                    } else {
                        mCount.setText("0/20");
                    }

                }
            });
            // Setting the original signature fires the watcher, so the counter starts at its
            // length.
            String originSign = ((UpdateUserDataActivity) getActivity()).getOriginContent();
            if (!TextUtils.isEmpty(originSign)) {
                mInputSign.setText(originSign);
            }
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ButterKnife.unbind(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gobackBtn:
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                    break;
                case R.id.confimBtn:
                    String originSign = ((UpdateUserDataActivity) getActivity()).getOriginContent();
                    String content = mInputSign.getText().toString().trim();
                    // Same unchanged check as the name fragment: a trimmed entry equal to the
                    // original closes as cancelled without a request. Otherwise updateData sends
                    // it, including an empty entry.
                    if (content.equals(originSign)) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                        break;
                    }
                    ((UpdateUserDataActivity) getActivity()).updateData(content);
                    break;
            }
        }
    }
}
