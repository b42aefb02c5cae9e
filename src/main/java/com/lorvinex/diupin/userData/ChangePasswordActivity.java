/*
 * Changes the login password through three fields, each with a clear button shown only while its
 * trimmed text is non-empty, and a save button that checks the input locally before calling
 * UserHttpManage.changePassword. A progress dialog covers the request and each callback cancels
 * it. Only after the server answers s == 1 is the new password written to DiuPinConfig under
 * loginPass and the screen closed.
 */
package com.lorvinex.diupin.userData;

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
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;

public class ChangePasswordActivity extends BaseActivity{

	private EditText mInputOldPwd ;
	private EditText mInputNewPwd ;
	private EditText mInputConfirm ;
	private Button mSaveBtn ;
	private ImageButton mClearOld ;
	private ImageButton mClearNew ;
	private ImageButton mClearConfirm ;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_password;
	}

	@Override
	protected void initView() {
		
		mInputOldPwd = (EditText) findViewById(R.id.et_old_password);
		mInputNewPwd = (EditText) findViewById(R.id.et_password);
		mInputConfirm = (EditText) findViewById(R.id.et_confirm);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		mClearOld = (ImageButton) findViewById(R.id.btn_clear_old);
		mClearNew = (ImageButton) findViewById(R.id.btn_clear_new);
		mClearConfirm = (ImageButton) findViewById(R.id.btn_clear_confirm);
		
		// Visibility follows the trimmed text, so a field holding only spaces hides its clear
		// button.
		mInputOldPwd.addTextChangedListener(new SimpleTextChangedListener(){
			@Override
			public void afterTextChanged(Editable s) {
				String oldPwd = mInputOldPwd.getText().toString().trim();
				if(TextUtils.isEmpty(oldPwd)){
					mClearOld.setVisibility(View.GONE);
				}else{
					mClearOld.setVisibility(View.VISIBLE);
				}
			}
		});
		mInputNewPwd.addTextChangedListener(new SimpleTextChangedListener(){
			@Override
			public void afterTextChanged(Editable s) {
				String newPwd = mInputNewPwd.getText().toString().trim();
				if(TextUtils.isEmpty(newPwd)){
					mClearNew.setVisibility(View.GONE);
				}else{
					mClearNew.setVisibility(View.VISIBLE);
				}
			}
		});
		mInputConfirm.addTextChangedListener(new SimpleTextChangedListener(){
			@Override
			public void afterTextChanged(Editable s) {
				String confirmPwd = mInputConfirm.getText().toString().trim();
				if(TextUtils.isEmpty(confirmPwd)){
					mClearConfirm.setVisibility(View.GONE);
				}else{
					mClearConfirm.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mClearOld.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputOldPwd.setText("");
			}
		});
		mClearNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputNewPwd.setText("");
			}
		});
		mClearConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputConfirm.setText("");
			}
		});
		
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both passwords are trimmed before the checks and before being sent, so leading
				// or trailing spaces never become part of them.
				String oldPwd = mInputOldPwd.getText().toString().trim();
				String newPwd = mInputNewPwd.getText().toString().trim();
				// The old password gets only a length check of at least 6; whether it is correct
				// is left to the server.
				if(TextUtils.isEmpty(oldPwd)
						|| oldPwd.length() < 6){
					showMsg("旧密码有误");
				}else{
					if(TextUtils.isEmpty(newPwd)){
						showMsg("请输入新密码");
					}else if(newPwd.length() < 6){
						showMsg("密码至少设置6位");
					}else{
						String confirmPwd = mInputConfirm.getText().toString().trim();
						// Confirmation is compared exactly after trimming, so abc123 against
						// abc124 is refused here before any request.
						if(!newPwd.equals(confirmPwd)){
							showMsg("两次密码输入不一致");
						}else{
							// The dialog is shown before the request and each of the three
							// callbacks cancels it, so a failed or disconnected call does not
							// leave it on screen.
							progressDialog.DialogCreate();
							UserHttpManage.getInstance().changePassword(oldPwd, newPwd, new OnHttpResponseListener(){

								@Override
								public void onSucces(Object obj, boolean isCache) {
									progressDialog.cancel();
									BaseEntity result = (BaseEntity) obj ;
									if(result.getS() == 1){
										// The stored password changes only on s == 1, keeping the
										// saved value in step with the server.
										DiuPinConfig.setStringByKey("loginPass", newPwd);
										showMsg("密码修改成功");
										finish();
									}else{
										showMsg(result.getErr_str());
									}
								}

								@Override
								public void onError(String msg) {
									progressDialog.cancel();
								}

								@Override
								public void onNetDisconnect() {
									progressDialog.cancel();
								}
								
							});
						}
					}
				}
			}
		});
	}

	@Override
	protected void initialize() {
		
	}

}
