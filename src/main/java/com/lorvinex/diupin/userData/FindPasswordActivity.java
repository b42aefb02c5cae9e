/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * types the code and submits it to receive a key for the next screen. A successful code request
 * stores mPhoneNum and mVekey, and the submit step refuses to run until mVekey is set, so the two
 * requests must happen in that order. A 60-second countdown keeps the get-code button disabled
 * after each sent code. On success the key is handed to ResettingPasswordActivity and this screen
 * closes.
 */
package com.lorvinex.diupin.userData;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.Code;
import com.lorvinex.diupin.entity.FindPwdFirstStep;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.until.CheckPhoneNum;

@SuppressLint("HandlerLeak")
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Countdown length in milliseconds: 60000 ms gives a 60-second lock on the get-code button.
	 */
	private static final int OVER_TIME = 60000;
	@Bind(R.id.btn_clear_phone)
	ImageButton mClearPhoneBtn;
	@Bind(R.id.et_phone)
	EditText mInputPhone;
	@Bind(R.id.btn_get_code)
	Button mGetCodeBtn;
	@Bind(R.id.et_code)
	EditText mInputCode;
	@Bind(R.id.btn_next)
	Button mNextBtn;
	private CountDownTimer mTimer;
	/**
	 * Stays null until a code request succeeds, and requestNextStep stops early while it is empty.
	 */
	private String mVekey;
	/**
	 * The number the code was sent to; the next step submits this value, so editing the field
	 * afterwards does not change what is sent.
	 */
	private String mPhoneNum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_password;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		// Must run before the listeners are set, because the view fields are null until bound.
		ButterKnife.bind(this);
		initInputViewWithCleanBtn(mInputPhone, mClearPhoneBtn);
		mGetCodeBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	private void initInputViewWithCleanBtn(final EditText inputView,
			final View cleanBtn) {
		// Shows the clear button only while the field has text; clearing it fires this listener
		// again, which hides the button.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating the button of a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void requestGetCode() {
		String phone = mInputPhone.getText().toString().trim();
		if (isCanGetCode(phone)) {
			// Blocks repeat taps while the request is pending; every callback makes the button
			// clickable again.
			mGetCodeBtn.setClickable(false);
			mPhoneNum = phone;
			DiuPinHttpManage.getInstance().requestCode(mPhoneNum,
					2, new OnHttpResponseListenerAdapter() {

						@Override
						public void onSucces(Object response, boolean isCache) {
							mGetCodeBtn.setClickable(true);
							Code code = (Code) response;
							if (code.getS() != 1) {
								showMsg(code.getErr_str());
							} else {
								showMsg("验证码已发送，请注意查收");
								// Storing the key here is what later lets requestNextStep proceed.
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

	private void requestNextStep() {
		if (TextUtils.isEmpty(mVekey)) {
			showMsg("请先获取验证码");
			return;
		}

		String code = mInputCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showMsg("请输入验证码");
			return;
		}

		// Same guard as in requestGetCode: one submit at a time, released by every callback.
		mNextBtn.setClickable(false);
		UserHttpManage.getInstance().findPasswordFirstStep(mPhoneNum, code,
				mVekey, new OnHttpResponseListenerAdapter() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						mNextBtn.setClickable(true);
						FindPwdFirstStep firstStep = (FindPwdFirstStep) response;
						if (firstStep.getS() != 1) {
							showMsg(firstStep.getErr_str());
						} else {
							String nextStepKey = firstStep.getD().getNext_key();
							gotoNextStep(nextStepKey);
						}
					}

					@Override
					public void onError(String error) {
						mNextBtn.setClickable(true);
					}

					@Override
					public void onNetDisconnect() {
						mNextBtn.setClickable(true);
					}
				});

	}

	private void gotoNextStep(String key) {
		Intent intent = new Intent(this, ResettingPasswordActivity.class);
		intent.putExtra("password_action", 1);
		intent.putExtra("find_pwd_second_key", key);
		startActivity(intent);
		// Closing this screen means Back from the next screen does not return here.
		finish();
	}

	private void startTimer() {
		// Replacing a running timer prevents two countdowns from both writing to the button.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		// Uses enabled, not clickable, so the network callbacks restoring clickability do not
		// unlock the button during the countdown.
		mGetCodeBtn.setEnabled(false);
		mTimer = new MyCountDownTimer(OVER_TIME, 1000);
		mTimer.start();
	}

	private void refreshTimer(int time) {
		mGetCodeBtn.setText("重新获取(" + time + "s)");
	}

	private void timerStoped() {
		mGetCodeBtn.setEnabled(true);
		mGetCodeBtn.setText("短信验证码");
	}

	private boolean isCanGetCode(String num) {
		if (TextUtils.isEmpty(num) || !CheckPhoneNum.isPhoneNum(num)) {
			showMsg("请确认电话号码是否正确");
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			requestGetCode();
			break;
		case R.id.btn_next:
			requestNextStep();
			break;
		default:
			break;
		}
	}

	/**
	 * Inner class, so its callbacks can reach the activity's button helpers.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 59999 ms left shows 59 seconds.
			refreshTimer((int) (millisUntilFinished / 1000));

		}

		@Override
		public void onFinish() {
			// Re-enables the button and restores its label once the 60 seconds run out.
			timerStoped();
		}
	};
}
