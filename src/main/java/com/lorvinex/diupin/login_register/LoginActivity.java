/*
 * Runs the login screen: a phone-and-password form plus three third-party sign-in buttons, all
 * routed through one click listener. Password login checks input lengths and calls
 * UserHelper.login with type 0. Third-party login first runs OAuth through mShareAPI, then calls
 * UserHelper.login with the returned id and token and a type derived from the chosen platform. A
 * successful login, or a successful registration returned from RegisterActivity, sets RESULT_OK
 * and finishes. If the OAuth result arrives while the window has no focus, the token is stored in
 * fields and the login runs on the next onResume.
 */
package com.lorvinex.diupin.login_register;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.until.OneSDKInitHelper;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.userData.FindPasswordActivity;

import java.util.Map;

/**
 * <pre>
 * 登录界面
 * </pre>
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code for RegisterActivity. onActivityResult handles this code itself and passes any
     * other code to mShareAPI.
     */
    private static final int    REQ_CODE_REGISTER = 1;

    private static final String TAG               = LoginActivity.class.getSimpleName();
    /**
     * Set by the first OAuth onComplete so that repeated completions are ignored. It is cleared
     * only when the third-party login response arrives.
     */
    private boolean             mAuthFlag;
    private UMShareAPI          mShareAPI;

    /**
     * Platform picked by the last click on a third-party button. thirdLogin reads it to choose the
     * login type, so it must be set before thirdLogin runs.
     */
    private SHARE_MEDIA         mPlatform;
    @Bind(R.id.btn_clear_phone)
    ImageView                   mClearPhone;
    @Bind(R.id.btn_clear_password)
    ImageView                   mClearPassword;
    @Bind(R.id.btn_pwd_state)
    ImageView                   mPwdStateBtn;
    /**
     * Whether the password is shown as plain text. It starts hidden and is flipped by the eye
     * button before setPwdState applies it.
     */
    private boolean             isShowPwd         = false;

    @Bind(R.id.phoneEditText)
    EditText       phoneEditText;

    @Bind(R.id.passEditText)
    EditText       passEditText;

    @Bind(R.id.loginButton)
    Button         loginButton;

    @Bind(R.id.regiterBtn)
    TextView       regiterBtn;
    @Bind(R.id.forgetPassText)
    TextView       forgetPassText;
    @Bind(R.id.loginQQLayout)
    LinearLayout   loginQQLayout;

    @Bind(R.id.loginWeixinLayout)
    LinearLayout   loginWeixinLayout;
    @Bind(R.id.loginWeiboLayout)
    LinearLayout   loginWeiboLayout;

    /**
     * Holds a pending third-party login. When OAuth finishes without window focus, the flag and
     * the id/token pair are saved here and consumed once in onResume.
     */
    private boolean isThirdLogin;
    private String  openid;
    private String  access_token;

    /**
     * One listener serves every clickable view and dispatches on the view id. The three platform
     * cases differ only in the SHARE_MEDIA value stored before doOauthVerify.
     */
    View.OnClickListener onClick    = new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.loginWeixinLayout:
                                                    mPlatform = SHARE_MEDIA.WEIXIN;
                                                    doOauthVerify();
                                                    break;
                                                case R.id.loginQQLayout:
                                                    mPlatform = SHARE_MEDIA.QQ;
                                                    doOauthVerify();
                                                    break;
                                                case R.id.loginWeiboLayout:
                                                    mPlatform = SHARE_MEDIA.SINA;
                                                    doOauthVerify();
                                                    break;

                                                case R.id.btn_clear_phone:
                                                    phoneEditText.setText("");
                                                    break;
                                                case R.id.btn_clear_password:
                                                    passEditText.setText("");
                                                    break;
                                                // Registration is started for a result so that a
                                                // successful sign-up can close this screen too; see
                                                // onActivityResult.
                                                case R.id.regiterBtn:
                                                    Intent intent = new Intent(LoginActivity.this,
                                                            RegisterActivity.class);
                                                    startActivityForResult(intent,
                                                            REQ_CODE_REGISTER);
                                                    break;
                                                case R.id.btn_pwd_state:
                                                    isShowPwd = !isShowPwd;
                                                    setPwdState();
                                                    break;
                                                case R.id.forgetPassText:
                                                    Intent intent2 = new Intent(
                                                            LoginActivity.this,
                                                            FindPasswordActivity.class);
                                                    startActivity(intent2);
                                                    break;
                                                case R.id.loginButton:
                                                    login();
                                                    break;
                                            }
                                        }
                                    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initialize() {
        // Kept for doOauthVerify and onActivityResult, which both use it.
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void initView() {
        // Binding has to come first, because until it runs every @Bind field is null and the
        // listener calls below would fail.
        ButterKnife.bind(this);
        regiterBtn.setOnClickListener(onClick);
        forgetPassText.setOnClickListener(onClick);
        loginButton.setOnClickListener(onClick);
        loginQQLayout.setOnClickListener(onClick);
        loginWeixinLayout.setOnClickListener(onClick);
        loginWeiboLayout.setOnClickListener(onClick);
        mClearPhone.setOnClickListener(onClick);
        mClearPassword.setOnClickListener(onClick);
        mPwdStateBtn.setOnClickListener(onClick);
        // Shows the clear button only while the trimmed text is non-empty. For example, a field
        // holding only spaces keeps the button hidden.
        phoneEditText.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                    mClearPhone.setVisibility(View.INVISIBLE);
                } else {
                    mClearPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        passEditText.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (TextUtils.isEmpty(passEditText.getText().toString().trim())) {
                    mClearPassword.setVisibility(View.INVISIBLE);
                } else {
                    mClearPassword.setVisibility(View.VISIBLE);
                }
            }
        });
        // When the saved login_type is 0, the saved loginName is put back in the phone field and
        // the password is left empty. Setting the text also fires the watchers above, so the clear
        // buttons match the restored content.
        int login_type = DiuPinConfig.getIntByKey("login_type");
        if (login_type == 0) {
            String loginName = DiuPinConfig.getStringByKey("loginName");
            phoneEditText.setText(loginName);
            passEditText.setText("");
        }
        // Applies the initial hidden-password input type and icon.
        setPwdState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the call, so the stored login runs once even if onResume
        // repeats.
        if (isThirdLogin) {
            isThirdLogin = false;
            thirdLogin(openid, access_token);
        }
    }

    /**
     * 登录
     */
    public void login() {
        // Nothing happens unless checkNetState returns true.
        if (this.checkNetState()) {
            String acount = phoneEditText.getText().toString().trim();
            String pass = passEditText.getText().toString().trim();
            // Only lengths are checked, after trimming. A 10-character account is rejected, while
            // any 11 or more characters pass, digits or not. The password needs at least 6
            // characters.
            if (acount.length() < 11) {
                showMsg("请输入正确的手机号码");
            } else if (pass.length() < 6) {
                showMsg("用户密码不能少于6个字符");
            } else {
                progressDialog.DialogCreate().setMessage("请稍后");
                String deviceId = OneSDKInitHelper.getDevicesId();
                debugInfo("-------- deviceId = " + deviceId + "---------");
                // Type 0 marks a phone-and-password login. On a null UserInfo the dialog closes
                // and the screen stays open for another try.
                UserHelper.login(acount, pass, 0, deviceId, new UserHelper.OnLoginListener() {
                    @Override
                    public void onLogin(final UserInfo userInfo) {
                        progressDialog.dismiss();
                        if (userInfo != null) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 第三方登陆
     * 
     * @param openId
     */
    private void thirdLogin(final String openId, final String access_token) {
        progressDialog.DialogCreate().setMessage("请稍后");
        // The push service's device id is preferred and cached under device_id. Without the
        // service the cached value is reused, and a null in either case becomes an empty string.
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        String deviceId = null;
        if (pushService == null) {
            deviceId = DiuPinConfig.getStringByKey("device_id");
        } else {
            deviceId = pushService.getDeviceId();
            DiuPinConfig.setStringByKey("device_id", deviceId);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        debugInfo("-------- deviceId = " + deviceId + "---------");
        // Maps the platform to the server login type: QQ gives 1, WEIXIN 2, SINA 3, and anything
        // else -1.
        int loginType = -1;
        switch (mPlatform) {
            case QQ:
                loginType = 1;
                break;
            case WEIXIN:
                loginType = 2;
                break;
            case SINA:
                loginType = 3;
                break;
        }
        // The OAuth id goes in the account slot and the access token in the password slot of the
        // same call that login() uses.
        UserHelper.login(openId, access_token, loginType, deviceId, new UserHelper.OnLoginListener() {
            @Override
            public void onLogin(final UserInfo userInfo) {
                // Clearing the flag here lets a later OAuth completion be handled again.
                mAuthFlag = false;
                progressDialog.dismiss();
                if (userInfo != null) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void doOauthVerify() {
        mShareAPI.doOauthVerify(this, mPlatform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Ignored while an earlier completion is still being handled.
                if (mAuthFlag) {
                    return;
                }
                mAuthFlag = true;
                // The id key depends on the platform: openid by default, unionid for WEIXIN and
                // uid for SINA.
                String openid = map.get("openid");
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    openid = map.get("unionid");
                }
                String access_token = map.get("access_token");
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    debugInfo("微信登陆成功");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    debugInfo("QQ登陆成功");
                } else if (share_media == SHARE_MEDIA.SINA) {
                    openid = map.get("uid");
                    debugInfo("新浪微博登陆成功");
                }
                // If either value is empty, no login is attempted. With window focus the login
                // starts now; otherwise the values are parked and onResume starts it.
                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(access_token)) {
                    if (hasWindowFocus()) {
                        thirdLogin(openid, access_token);
                    } else {
                        isThirdLogin = true;
                        LoginActivity.this.openid = openid;
                        LoginActivity.this.access_token = access_token;
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellation are only logged, and the screen stays as it was.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    debugInfo("微信登陆失败");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    debugInfo("QQ登陆失败");
                } else if (share_media == SHARE_MEDIA.SINA) {
                    debugInfo("新浪微博登陆失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                debugInfo("取消授权");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration is treated like a login: RESULT_OK is passed up and this
        // screen closes. Every other request code is handed to mShareAPI.
        switch (requestCode) {
            case REQ_CODE_REGISTER:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                mShareAPI.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Both variants keep TYPE_CLASS_TEXT. Only the variation switches between visible and masked,
     * and the icon follows it.
     */
    private void setPwdState() {
        if (isShowPwd) {
            passEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);

            mPwdStateBtn.setImageResource(R.drawable.ic_show_pwd);
        } else {
            passEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);

            mPwdStateBtn.setImageResource(R.drawable.ic_hide_pwd);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passEditText.setSelection(passEditText.getText().length());
    }
}
