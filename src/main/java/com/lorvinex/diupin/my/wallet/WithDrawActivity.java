/*
 * Lets the user request a cash withdrawal to a bank card. The caller passes the balance under
 * BALANCE for display, and requestBankInfo loads the default card into bankInfo, which fills the
 * card line and the limit tip. Tapping the card line opens SelectBankActivity with the current
 * card id, and the "bankInfo" it returns replaces the shown card. The withdraw button sends the
 * entered whole amount in cents and closes with RESULT_OK on success, which makes WalletActivity
 * reload its data.
 */
package com.lorvinex.diupin.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BankList;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.DefaultBankInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.until.StringFormat;

/**
 * 提现页面
 */
public class WithDrawActivity extends BaseActivity {
	public static final String BALANCE = "balance";
	public static final int REQUEST_CODE = 327;
	
	View bankLayout;
	TextView bankText;
	TextView moneyText;
	TextView allMoneyText;
	View withDrawBtn;

	View menuBtn;
	/**
	 * Balance passed by the caller; it is only displayed and is not checked against the amount
	 * entered.
	 */
	int allMoney;
	/**
	 * Null until the default card loads, so until then the card line does nothing.
	 */
	BankList.BankInfo bankInfo;
	TextView tipText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_with_draw;
	}

	@Override
	protected void initialize() {
		allMoney = getIntent().getIntExtra(BALANCE, 0);
	}

	@Override
	protected void initView() {
		bankLayout = findViewById(R.id.bankLayout);
		bankText = (TextView) findViewById(R.id.bankText);
		moneyText = (TextView) findViewById(R.id.moneyText);
		allMoneyText = (TextView) findViewById(R.id.allMoneyText);
		withDrawBtn = findViewById(R.id.withDrawBtn);
		menuBtn = findViewById(R.id.menuBtn);
		tipText = (TextView) findViewById(R.id.tipText);
		
		allMoneyText.setText("当前余额￥"+StringFormat.fMoney(allMoney));
		moneyText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The button stays disabled while the amount is blank or only spaces.
				if(TextUtils.isEmpty(moneyText.getText().toString().trim()))
					withDrawBtn.setEnabled(false);
				else
					withDrawBtn.setEnabled(true);
				
			}
		});
		bankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bankInfo != null){
					Intent intent = new Intent(that, SelectBankActivity.class);
					intent.putExtra(SelectBankActivity.SELECT_ID,bankInfo.getId());
					startActivityForResult(intent,REQUEST_CODE);
				}
				
			}
		});
		
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTargetActivity(WithdrawTimesActivitiy.class);
			}
		});
		
		withDrawBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String m = moneyText.getText().toString().trim();
				int money =0;
				try {
					// Any text that does not parse as an int, such as "12.5" or "abc", leaves
					// money at 0 and gets the zero message instead of a request.
					money = Integer.parseInt(m);
				} catch (Exception e) {}
				
				if(money == 0){
					showMsg("提现金额不能为0");
				}else{
					// The amount goes in cents, e.g. 25 becomes 2500; only the amount is sent, not
					// the chosen card.
					WalletHttpManage.getInstance().withdraw(money*100, new OnHttpResponseListener() {
						@Override
						public void onSucces(Object response, boolean isCache) {
							BaseEntity baseEntity = (BaseEntity) response;
							if(baseEntity.getS() != 1){
								showMsg(baseEntity.getErr_str());
							}else{
								showMsg("提现申请成功，请等待审核");
								setResult(RESULT_OK);
								finish();
							}
						}
						@Override
						public void onError(String error) {}
						@Override
						public void onNetDisconnect() {}
					});
				}
			}
		});
		
		requestBankInfo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data can be null, for example when the picker is closed with the back key, so it is
		// checked before reading.
		if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null){
			bankInfo = (BankList.BankInfo) data.getSerializableExtra("bankInfo");
			// Same format as the default card: the bank name and the account's last four
			// characters, e.g. "Bank  (1234)".
			bankText.setText(bankInfo.getBank_name() + "  ("+bankInfo.getBank_account().substring(bankInfo.getBank_account().length() - 4, bankInfo.getBank_account().length())+")");
		}
	}
	
	public void requestBankInfo(){
		WalletHttpManage.getInstance().getDefaultBankInfo(new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				DefaultBankInfo defaultBankInfo = (DefaultBankInfo) response;
				if(defaultBankInfo.getS() != 1){
					showMsg(defaultBankInfo.getErr_str());
				}else{
					// The default card becomes the one shown and the one whose id is passed to
					// SelectBankActivity.
					bankInfo = defaultBankInfo.getD();
					bankText.setText(bankInfo.getBank_name() + "  ("+bankInfo.getBank_account().substring(bankInfo.getBank_account().length() - 4, bankInfo.getBank_account().length())+")");
					tipText.setText(bankInfo.getWithdraw_limit().getTip());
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
}
