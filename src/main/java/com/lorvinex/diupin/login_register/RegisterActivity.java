/*
 * Runs phone-number registration: the user requests an SMS code, then submits phone, code and
 * password. initView binds the views and sets up the clear buttons, the agreement link and the
 * password visibility toggle. requestCode validates the number and asks the server for a code of
 * type 1; on success it keeps the returned key and starts a 60-second countdown on the code
 * button. requestRegister sends that key with the number used for the code request. On success it
 * stores the user, session key and login credentials, posts a LoginEventMessage and finishes with
 * RESULT_OK.
 */
package com.lorvinex.diupin.login_register;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.Code;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.UserInfoData;
import com.lorvinex.diupin.entity.event.LoginEventMessage;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.setting.ServerConditionActivity;
import com.lorvinex.diupin.until.CheckPhoneNum;
import com.lorvinex.diupin.until.OneSDKInitHelper;

import de.greenrobot.event.EventBus;

/**
 * @Description 注册界面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	//点击获取验证按钮六十秒倒计时
	private static final int OVER_TIME = 60 * 1000;
	@Bind(R.id.btn_clear_phone)
	ImageView mClearPhoneBtn;
	@Bind(R.id.et_phone)
	EditText mInputPhone;
	@Bind(R.id.et_code)
	EditText mInputCode;
	@Bind(R.id.btn_get_code)
	TextView mGetCodeBtn;
	@Bind(R.id.btn_clear_password)
	ImageView mClearPasswordBtn;
	@Bind(R.id.et_password)
	EditText mInputPassword;
	@Bind(R.id.btn_register)
	Button mRegisterBtn;
	@Bind(R.id.tv_agreement)
	TextView mAgreement;
	@Bind(R.id.btn_pwd_state)
	ImageView mPwdStateBtn;
	/**
	 * Countdown on the code button; cancelled before a new one starts and in onDestroy.
	 */
	private CountDownTimer mTimer;
	/**
	 * The number that received the code; registration sends this, not whatever the phone field
	 * holds now.
	 */
	private String mPhoneNum;
	/**
	 * Key returned with the code; null until a code request succeeds, so checkInput can demand a
	 * code first.
	 */
	private String mVekey;
	private boolean isShowPwd=false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		// Binding must come first, because every line below uses the bound fields.
		ButterKnife.bind(this);

		//配置手机号输入输入区
		initInputViewWithCleanBtn(mInputPhone,mClearPhoneBtn);

		initInputViewWithCleanBtn(mInputPassword,mClearPasswordBtn);

        String agreementText = getString(R.string.register_agreement);
        // The clickable span runs from the first occurrence of the agreement title to the end of
        // the text.
        Spannable pann = getSpannableString(agreementText, agreementText.indexOf("《丢品用户协议》"), agreementText.length());
        if (pann != null) {
            mAgreement.setText(pann);
            mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }
		mGetCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mPwdStateBtn.setOnClickListener(this);
		// Applies the initial hidden state so the input type and icon match isShowPwd being false.
		setPwdState();
	}

	/**
	 * 初始化带有按钮清楚的输入区域
	 */
	private void initInputViewWithCleanBtn(final EditText inputView, final View cleanBtn){
		inputView.addTextChangedListener(new SimpleTextChangedListener(){
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the field has text; while empty it is
				// invisible but keeps its layout space.
				if(TextUtils.isEmpty(inputView.getText())){
					cleanBtn.setVisibility(View.INVISIBLE);
				}else{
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks from updating the button after the activity is destroyed.
		if(mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 请求验证码
	 */
	public void requestCode() {
		String phoneNum = mInputPhone.getText().toString().trim();
		if (isCanGetCode(phoneNum)) {
			// Blocking clicks prevents duplicate requests while one is pending; every failure path
			// below re-enables it.
			mGetCodeBtn.setClickable(false);
			this.mPhoneNum = phoneNum;
			// 1为注册验证
			DiuPinHttpManage.getInstance().requestCode(phoneNum, 1, new OnHttpResponseListenerAdapter() {
				@Override
				public void onSucces(final Object response, boolean isCache) {
					Code code = (Code) response;
					// An s of 1 means success; any other value shows the server's error text and
					// allows a retry.
					if(code.getS() != 1) {
						showMsg(code.getErr_str());
						mGetCodeBtn.setClickable(true);
					}else{
						showMsg("验证码已发送，请注意查收");
						mVekey = code.getD().getVc_key();
						startTimer();
					}
				}

				@Override
				public void onError(String error) {
					mGetCodeBtn.setClickable(true);
				}

				@Override
				public void onNetDisconnect() {
					mGetCodeBtn.setClickable(true);
				}
			});

		}
	}

	private void startTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		// The disabled state holds for the whole countdown; timerStoped restores both enabled and
		// clickable.
		mGetCodeBtn.setEnabled(false);
		mTimer = new CountDownTimer(OVER_TIME,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Remaining milliseconds are truncated to whole seconds: 42500 shows 42s.
				refreshTimer((int) (millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				timerStoped();
			}
		};
		mTimer.start();
	}

	private void refreshTimer(int time){
		mGetCodeBtn.setText("重新获取("+time+"s)");
	}

	private void timerStoped(){
		mGetCodeBtn.setEnabled(true);
		mGetCodeBtn.setClickable(true);
		mGetCodeBtn.setText("短信验证码");
	}

	/**
	 * 请求注册
	 */
	public void requestRegister() {
		String code = mInputCode.getText().toString().trim();
		final String password = mInputPassword.getText().toString().trim();
		// Also rejects when no code was requested yet, since mVekey is then empty.
		if (checkInput(mPhoneNum, code, password,mVekey)) {
			String deviceId = OneSDKInitHelper.getDevicesId();
			// The dialog is dismissed in all three callbacks.
			progressDialog.DialogCreate().show();
			UserHttpManage.getInstance().register(mVekey,mPhoneNum, password, code, deviceId, new OnHttpResponseListener() {
				@Override
				public void onSucces(Object response, boolean isCache) {
					progressDialog.dismiss();
					UserInfoData userInfoData = (UserInfoData) response;
					if(userInfoData.getS() != 1){
						showMsg(userInfoData.getErr_str());
						return;
					}
					showMsg("注册成功");
					UserInfo userInfo = userInfoData.getD();
					// The new registrant is marked bound and new before the user info is stored.
					userInfo.setBind_status(1);
					userInfo.setIsNewUser(1);//新用户
					DiuPinConfig.setUserInfo(userInfo);
					DiuPinConfig.setSessionKey(userInfo.getKey());
					DiuPinConfig.setStringByKey("loginName",mPhoneNum);
					DiuPinConfig.setStringByKey("loginPass",password);
					setResult(RESULT_OK);
					// Other screens learn of the login through this EventBus event.
					EventBus.getDefault().post(new LoginEventMessage(true));
					finish();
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

	private boolean isCanGetCode(String num) {
		if (TextUtils.isEmpty(num) || !CheckPhoneNum.isPhoneNum(num)) {
			showMsg("请确认电话号码是否正确");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks run in order phone, key, code, password; only the first failure's message is shown.
	 */
	private boolean checkInput(String phone, String code, String password,String vekey) {

		if(TextUtils.isEmpty(phone)){
			showMsg("请输入手机号");
			return false;
		}

		if(TextUtils.isEmpty(vekey)){
			showMsg("请先获取验证码");
			return false;
		}

		if(TextUtils.isEmpty(code)){
			showMsg("请输入验证码");
			return false;
		}

		if(TextUtils.isEmpty(password)){
			showMsg("请输入密码");
			return false;
		}
		return true;
	}
    /**
     * 获取文本中可点击的文字
     * @param  start 开始位置
     * @param  end   结束位置
     */
    private Spannable getSpannableString(String content, int start, int end) {
        if (content == null) {
            return null;
        }
        Spannable spannable = new SpannableString(content);
        spannable.setSpan(new CustomSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

	private void setPwdState(){
		if(isShowPwd){
			mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mPwdStateBtn.setImageResource(R.drawable.ic_show_pwd);
		}else{
			mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mPwdStateBtn.setImageResource(R.drawable.ic_hide_pwd);
		}
		// Changing the input type can move the cursor, so it is placed back at the end of the
		// text.
		mInputPassword.setSelection(mInputPassword.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			requestCode();
			break;
		case R.id.btn_register:
			requestRegister();
			break;
	    case R.id.btn_pwd_state:
			// Flips the flag, then reapplies the input type and icon.
			isShowPwd=!isShowPwd;
		    setPwdState();
		    break;
		}
	}

    private class CustomSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            goTargetActivity(ServerConditionActivity.class);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            // The link is drawn in the tab-selected color without an underline.
            ds.setColor(getResources().getColor(R.color.home_tab_selected));
        }
    }

}
