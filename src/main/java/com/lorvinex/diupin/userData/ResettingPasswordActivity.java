/*
 * Sets a new password in one of two modes chosen by an intent extra: recovering it with a key from
 * an earlier step, or changing it by giving the old password. initialize reads the extras, and
 * initView binds the views, wires the clear buttons and adapts the title and hints to the mode.
 * The confirm button passes the trimmed inputs through checkInput before requestResettingPwd sends
 * them. The request locks the button and shows a dialog until one of the listener's callbacks
 * answers.
 */
package com.lorvinex.diupin.userData;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;

public class ResettingPasswordActivity extends BaseActivity {

    /**
     * Values for EXTRA_PWD_ACTION; any value other than ACTION_FIND selects the change mode.
     */
    public static final int ACTION_FIND = 1;
    public static final int ACTION_RESETTING = 2;
    public static final String EXTRA_PWD_ACTION = "password_action";

    /**
     * Key sent with the recovery request in place of the old password; it is only read in recovery
     * mode.
     */
    public static final String EXTRA_FIND_PWD_KEY = "find_pwd_second_key";

    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.btn_clear_password)
    ImageButton mClearPasswordBtn;
    @Bind(R.id.et_new_pwd)
    EditText mInputNewPwd;

    @Bind(R.id.btn_clear_confirm)
    ImageButton mClearConfirmBtn;
    @Bind(R.id.et_confirm_pwd)
    EditText mInputConfirmPwd;

    @Bind(R.id.btn_confirm)
    Button mConfirmBtn;

    @Bind(R.id.et_old_pwd)
    EditText mInputOldPwd;

    @Bind(R.id.btn_clear_old_pwd)
    ImageButton mClearOldPwdBtn;

    /**
     * True in recovery mode; it decides the title, the hints, the validation and which request is
     * sent.
     */
    private boolean isFindPwd;
    private String mFindPwdSecondeKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetting_password;
    }

    @Override
    protected void initialize() {
        mFindPwdSecondeKey = getIntent().getStringExtra(EXTRA_FIND_PWD_KEY);
        // A missing extra defaults to ACTION_FIND, so an intent without it opens recovery mode,
        // while a value of 2 opens change mode.
        isFindPwd = getIntent().getIntExtra(EXTRA_PWD_ACTION, ACTION_FIND) == ACTION_FIND;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        initInputViewWithCleanBtn(mInputNewPwd, mClearPasswordBtn);
        initInputViewWithCleanBtn(mInputConfirmPwd, mClearConfirmBtn);
        initInputViewWithCleanBtn(mInputOldPwd, mClearOldPwdBtn);

        mTitle.setText(isFindPwd ? "新密码" : "修改密码");

        // In recovery mode the parent container of the old-password field is hidden, so that field
        // stays empty and is never checked.
        if (isFindPwd) {
            ((ViewGroup) mInputOldPwd.getParent()).setVisibility(View.GONE);
            mInputNewPwd.setHint("请设置新密码（不少于6位）");
            mInputConfirmPwd.setHint("请再次输入密码");
        } else {
            ((ViewGroup) mInputOldPwd.getParent()).setVisibility(View.VISIBLE);
            mInputOldPwd.setHint("旧密码");
            mInputNewPwd.setHint("新密码（不少于6位）");
            mInputConfirmPwd.setHint("再次确认新密码");
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are read and trimmed in both modes, so " abc " becomes "abc"
                // before any comparison.
                String oldPwd = mInputOldPwd.getText().toString().trim();
                String newPwd = mInputNewPwd.getText().toString().trim();
                String confirmPwd = mInputConfirmPwd.getText().toString().trim();
                if (checkInput(oldPwd, newPwd, confirmPwd)) {
                    requestResettingPwd(oldPwd, newPwd, confirmPwd);
                }
            }
        });
    }

    /**
     * Shows the clear button only while the field holds text and empties the field on click.
     * Emptying the field fires the watcher again, which hides the button.
     */
    private void initInputViewWithCleanBtn(final EditText inputView, final View cleanBtn) {
        inputView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(inputView.getText())) {
                    cleanBtn.setVisibility(View.GONE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });
    }

    /**
     * Checks the fields in order and reports only the first failure through showMsg. For example,
     * in change mode with an empty old password the new one is not examined. Matching uses equals
     * on the trimmed text, so "abc123" against "abc124" fails.
     */
    private boolean checkInput(String oldpwd, String newPwd, String confirmPwd) {
        boolean result = false;
        if (isFindPwd) {
            if (TextUtils.isEmpty(newPwd)) {
                showMsg("请输入新的密码");
            } else if (!newPwd.equals(confirmPwd)) {
                showMsg("请确认两次密码输入是否一致");
            } else {
                result = true;
            }
        } else {
            if (TextUtils.isEmpty(oldpwd)) {
                showMsg("请输入旧密码");
            } else if (TextUtils.isEmpty(newPwd)) {
                showMsg("请输入新密码");
            } else if (!newPwd.equals(confirmPwd)) {
                showMsg("请确认密码输入是否一致");
            } else {
                result = true;
            }
        }
        return result;
    }

    private void requestResettingPwd(String oldPwd, final String newPwd, String confimPwd) {
        // Blocks repeated taps while the request runs; every callback below makes the button
        // clickable again and dismisses the dialog.
        mConfirmBtn.setClickable(false);
        progressDialog.DialogCreate();

        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.cancel();
                mConfirmBtn.setClickable(true);

                BaseEntity baseEntity = (BaseEntity) response;
                // Any status s other than 1 shows err_str and keeps the screen open. On 1 the new
                // password is stored under "loginPass" before the screen finishes.
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    DiuPinConfig.setStringByKey("loginPass", newPwd);
                    showMsg("修改成功");
                    finish();
                }

            }

            @Override
            public void onError(String error) {
                mConfirmBtn.setClickable(true);
                progressDialog.cancel();
            }

            @Override
            public void onNetDisconnect() {
                mConfirmBtn.setClickable(true);
                progressDialog.cancel();
            }
        };
        // Recovery sends the key from the intent instead of the old password; both paths share the
        // same listener.
        if (isFindPwd) {
            UserHttpManage.getInstance().findPasswordSecondStep(mFindPwdSecondeKey, newPwd, listener);
        } else {
            UserHttpManage.getInstance().changePassword(oldPwd, newPwd, listener);
        }
    }
}
