/*
 * Binds a phone number to the signed-in account in three server steps: requestCode sends the
 * number and keeps the returned vekey, checkCode trades the typed SMS code plus vekey for a cekey,
 * and bind sends the cekey with a password. The bind button drives the last two steps and runs
 * checkCode only while mCekey is still empty. The vekey, number and send time are kept in
 * SharedPreferences, so reopening the screen within ten minutes restores them and resumes the
 * resend countdown. A successful bind clears that store.
 */
package com.lorvinex.diupin.userData;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.CheckCode;
import com.lorvinex.diupin.entity.Code;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.until.CheckPhoneNum;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{
	
	private Button mGetCodeBtn ;
	private Button mBindBtn ;
	private ImageButton mClearPhone ;
	private ImageButton mClearPassword ;
	private EditText mInputPhone;
	private EditText mInputCode ;
	private EditText mInputPassword;
	
	/**
	 * 验证码的随机密钥
	 */
	private String mVekey ;
	
	/**
	 * 短信验证码校验码
	 */
	private String mCekey ;
	
	/**
	 * 倒计时
	 */
	private CountDownTimer mTimer ;
	
	/**
	 * 保存至SharedPreferences的key
	 */
	private static final String VEKEY_FILE_NAME = "bind_vekey" ; 
	/**
	 * Keys of the three entries written by saveVekeyAndNum; TIME holds the send moment in
	 * milliseconds since the epoch.
	 */
	private static final String VEKEY = "vekey" ;
	private static final String NUM = "number" ;
	private static final String TIME = "time" ;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_phone;
	}

	@Override
	protected void initView() {
		
		mInputPhone = (EditText) findViewById(R.id.et_phone);
		mInputCode = (EditText) findViewById(R.id.et_code);
		mInputPassword = (EditText) findViewById(R.id.et_password);
		mGetCodeBtn = (Button) findViewById(R.id.btn_getcode);
		mBindBtn = (Button) findViewById(R.id.btn_bind);
		mClearPhone = (ImageButton) findViewById(R.id.btn_clear_phone);
		mClearPassword = (ImageButton) findViewById(R.id.btn_clear_password);
		
		mGetCodeBtn.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		mClearPhone.setOnClickListener(this);
		mClearPassword.setOnClickListener(this);
		
		mInputPhone.addTextChangedListener(new SimpleTextChangedListener(){
			@Override
			public void afterTextChanged(Editable s) {
				String phoneNo = mInputPhone.getText().toString().trim() ;
				if(TextUtils.isEmpty(phoneNo)){
					mClearPhone.setVisibility(View.GONE);
				}else{
					mClearPhone.setVisibility(View.VISIBLE);
				}
			}
		});
		mInputPassword.addTextChangedListener(new SimpleTextChangedListener(){
			@Override
			public void afterTextChanged(Editable s) {
				String password = mInputPassword.getText().toString().trim() ;
				if(TextUtils.isEmpty(password)){
					mClearPassword.setVisibility(View.GONE);
				}else{
					mClearPassword.setVisibility(View.VISIBLE);
				}
			}
		});
		// oldTime defaults to 0 when nothing was saved, and the check below treats 0 as no pending
		// request.
		SharedPreferences sp = getSharedPreferences(VEKEY_FILE_NAME, MODE_PRIVATE) ;
		long oldTime = sp.getLong(TIME, 0);
		long nowTime = System.currentTimeMillis() ;
		// 十分钟内保存的验证码仍可继续使用
		if(oldTime != 0 && nowTime - 600000L < oldTime ){
			String number = sp.getString(NUM, "") ;
			String vekey = sp.getString(VEKEY, "") ;
			if(!TextUtils.isEmpty(number)
					&& !TextUtils.isEmpty(vekey)){
				mInputPhone.setText(number);
				mVekey = vekey;
			}
			// The resend countdown resumes from what is left of its 60 s: a code saved 20 s ago
			// gives 60000 - 20000 = 40000 ms.
			startTimer(60000L-(nowTime - oldTime));
		}else{
			// Outside the window the old entries are dropped, so a later open cannot restore them.
			sp.edit().clear().commit() ;
		}
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_phone:
			mInputPhone.setText("");
			break;
		case R.id.btn_getcode:
			requestCode();
			break;
		case R.id.btn_clear_password:
			mInputPassword.setText("");
			break;
		case R.id.btn_bind:
			// A vekey, from requestCode or restored from the store, must exist before a code can
			// be checked.
			if(TextUtils.isEmpty(mVekey)){
				showMsg("请先获取验证码");
				return ;
			}
			String code = mInputCode.getText().toString().trim() ;
			if(TextUtils.isEmpty(code)){
				showMsg("请输入验证码");
				return ;
			}
			// Once checkCode has stored a cekey, later presses skip the check and call bind
			// directly, for example after a too-short password was refused.
			if(TextUtils.isEmpty(mCekey)){
				checkCode(code);
			}else{
				bind();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求验证码
	 */
	public void requestCode(){
		final String phoneNum = mInputPhone.getText().toString().trim() ;
		if(!isCanGetCode(phoneNum)){
			showMsg("请确认电话号码是否正确");
			return ;
		}
		// Success needs s == 1 in the reply; the vekey is then kept in memory and on disk before
		// the button is locked, while onError and onNetDisconnect leave everything unchanged.
		DiuPinHttpManage.getInstance().requestCode(phoneNum, 3, new OnHttpResponseListener(){

			@Override
			public void onSucces(Object obj, boolean isCache) {
				Code result = (Code) obj ;
				if(result.getS() != 1){
					showMsg(result.getErr_str());
				}else{
					mVekey = result.getD().getVc_key() ;
					saveVekeyAndNum(mVekey,phoneNum) ;
					getCodeSucceed() ;
				}
			}

			@Override
			public void onError(String msg) {
				
			}

			@Override
			public void onNetDisconnect() {
				
			}

		});
	}

	/**
	 * 获取验证码成功
	 */
	private void getCodeSucceed(){
		// The button stays disabled until the timer's onFinish enables it again, which blocks
		// repeat requests.
		mGetCodeBtn.setEnabled(false);
		startTimer(60000L);
		showMsg("验证码已发送到您手机，请注意查收");
	}
	
	/**
	 * 开始倒计时
	 * @param time 倒计时时长（毫秒）
	 */
	private void startTimer(long time){
		// Ticks every 1000 ms and shows whole seconds left, so 39500 ms remaining displays 39.
		mTimer = new CountDownTimer(time, 1000){
			@Override
			public void onTick(long millisUntilFinished) {
				mGetCodeBtn.setText(getString(R.string.reget_verification_code, (int)(millisUntilFinished/1000)));
			}
			@Override
			public void onFinish() {
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setText(R.string.get_verification_code);
			}
		};
		mTimer.start();
	}
	
	/**
	 * 验证验证码
	 */
	private void checkCode(String code){
		// On s == 1 the returned cekey is kept and bind runs at once, so a single press can finish
		// both steps.
		DiuPinHttpManage.getInstance().checkCode(mVekey, code, 3, new OnHttpResponseListener(){
			
			@Override
			public void onSucces(Object obj, boolean isCache) {
				CheckCode result = (CheckCode) obj ;
				if(result.getS() != 1){
					showMsg(result.getErr_str());
				}else{
					mCekey = result.getD().getCekey() ;
					bind() ;
				}
			}
			
			@Override
			public void onError(String msg) {
				
			}
			
			@Override
			public void onNetDisconnect() {
				
			}
			
		});
	}
	
	/**
	 * 绑定账号
	 */
	private void bind(){
		String password = mInputPassword.getText().toString().trim() ;
		// The trimmed password gets one message when empty and another when shorter than 6
		// characters.
		if(TextUtils.isEmpty(password)){
			showMsg("请输入至少6位登陆密码");
		}else if(password.length()<6){
			showMsg("密码不得少于6位");
		} else{
			UserHttpManage.getInstance().bindAccont(0, mCekey, password, "", new OnHttpResponseListener(){
				
				@Override
				public void onSucces(Object obj, boolean isCache) {
					BaseEntity result = (BaseEntity) obj ;
					if(result.getS() == 1){
						SharedPreferences sp = getSharedPreferences(VEKEY_FILE_NAME, MODE_PRIVATE) ;
						sp.edit().clear().commit() ;
						showMsg("手机号绑定成功");
						UserInfo info = DiuPinConfig.getUserInfo() ;
						// Sets the lowest bit of the cached bind status and keeps the other bits:
						// a status of 2 becomes 3.
						info.setBind_status(info.getBind_status() | 1) ;
						setResult(RESULT_OK);
						finish();
					}else{
						showMsg(result.getErr_str());
					}
				}
				
				@Override
				public void onError(String msg) {
				}

				@Override
				public void onNetDisconnect() {
					
				}
				
			});
		}
	}
	
	/**
	 * 保存验证码和电话号
	 * @param vekey 验证码的随机密钥
	 * @param number 电话号
	 */
	private void saveVekeyAndNum(String vekey,String number){
		// Nothing is saved unless both values are non-empty, so no send time is recorded for a
		// half request.
		if(TextUtils.isEmpty(vekey) || TextUtils.isEmpty(number)){
			return ;
		}
		SharedPreferences sp = getSharedPreferences(VEKEY_FILE_NAME, MODE_PRIVATE) ;
		SharedPreferences.Editor editor = sp.edit() ;
		long time = System.currentTimeMillis() ;
		editor.putString(VEKEY, vekey) ;
		editor.putString(NUM, number) ;
		editor.putLong(TIME, time) ;
		editor.commit() ;
	}
	
	/**
	 * 判断是否可以获取验证码
	 */
	private boolean isCanGetCode(String num){
		// Empty input is refused first; the format rules are left to CheckPhoneNum.isPhoneNum.
		if(TextUtils.isEmpty(num) || !CheckPhoneNum.isPhoneNum(num)){
			return false ;
		}
		return true ;
	}
}
