/*
 * Shows the user's wallet (balance, whether a withdrawal card is set, and real-name status) and
 * routes to the withdrawal, card setup, detail and record screens. reqMyWallet fetches the wallet
 * with this activity as its own listener. cReqStatus goes from REQ_INIT to REQ_DING while a
 * request runs, then to REQ_SUCC with data, or back to REQ_INIT on empty data, an error or no
 * network. withdraw() and the notice bar act only in REQ_SUCC, and withdraw() starts a new request
 * from REQ_INIT. Card setup screens are started with REQ_ACT_WITHDRAW, so a RESULT_OK return from
 * them or from WithDrawActivity reloads the wallet.
 */
package com.lorvinex.diupin.my.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.auth.AutnActivity;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.until.StringFormat;
import com.lorvinex.diupin.userData.ADIncomeActivity;
import com.lorvinex.diupin.view.TextDialog;
import com.lorvinex.diupin.web.WebActivity;

/**
 * 首页  我的钱包
 */
public class WalletActivity extends BaseActivity implements OnHttpResponseListener,View.OnClickListener {
	private final int REQ_INIT = 1;
	private final int REQ_DING = 5;
	private final int REQ_SUCC = 3;
	private final int REQ_ACT_WITHDRAW = 6;	//提现
	private final int REQ_ACT_SET_WITH = 8;	//提现设置

	/**
	 * Request state that gates the buttons, so a tap during loading does nothing and a tap after a
	 * failure retries.
	 */
	private int cReqStatus;
	private WalletHttpManage cHttpManage;
	private HWallet.Wallet cWallet;
	/**
	 * Balance in the wallet's integer unit; it is formatted by StringFormat.fMoney for display and
	 * passed to WithDrawActivity as is.
	 */
	private int cBalance;	//钱包余额
	private boolean cIsSetCard;	//有无银行卡

	private TextView cWalletBalance;	//我的钱包 - 余额
	private View cNoticeBar;
	private TextView cWithdrawBindStatus;
	private TextView cLRealNameStatus;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_wallet;
	}

	@Override
	protected void initialize() {
		cReqStatus = REQ_INIT;
		// Uses its own instance rather than WalletHttpManage.getInstance().
		cHttpManage = new WalletHttpManage();
	}

	@Override
	protected void initView() {
		// 界面初始化
		cWalletBalance = (TextView) findViewById(R.id.wallet_balance);
		cWalletBalance.setText("");

		cNoticeBar = findViewById(R.id.wallet_notice_bar);
		cNoticeBar.setVisibility(View.GONE);
		cNoticeBar.setOnClickListener(this); //去提醒绑定银行卡

		cLRealNameStatus = (TextView) findViewById(R.id.label_real_name_status);

		cWithdrawBindStatus = (TextView) findViewById(R.id.withdraw_bind_status);
		cWithdrawBindStatus.setText("");
		
		View tiXian = findViewById(R.id.btn_widthdraw);
		tiXian.setVisibility(View.VISIBLE);
		tiXian.setOnClickListener(this);
		findViewById(R.id.mod_withdraw_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.label_i_e_detail).setOnClickListener(this);

		//获取数据
		reqMyWallet();
	}

	/**
	 * Sets REQ_DING before sending so withdraw() ignores taps until a callback sets the state
	 * again.
	 */
	private void reqMyWallet() {
		// 获取钱包信息
		cReqStatus = REQ_DING;
		cHttpManage.rWallet(this);
	}

	//钱包收益页
	public void onClickDetail(View view) {
		// A per-user flag decides whether the introduction web page opens instead of the income
		// screen.
		if(DiuPinConfig.isShowAdincomeIntroduction(DiuPinConfig.getUserId())){
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://www.wallet-app.example/html/ad_income.html");
			startActivity(intent);
		}else{
			goTargetActivity(ADIncomeActivity.class);
		}
	}

	//提现记录列表
	public void onClickRecord(View view) {
		goTargetActivity(WithdrawTimesActivitiy.class);
	}
	/**
	 * Both fields are filled by onSucces and stay 0 until the wallet loads, so setup taps before
	 * that get the not-authenticated message; isAuth 0 blocks card setup and withdrawal.
	 */
	int bankId ;
	int isAuth ;
	//提现设置
	public void onClickWithdrawSet(View view) {
		if(isAuth == 0){
			showMsg("您还没有实名认证，认证后再来设置吧");
		}else{
			
			Intent intent = new Intent(that,BankListActivity.class);
			intent.putExtra("bankId", bankId);
			startActivityForResult(intent, REQ_ACT_WITHDRAW);
		}
		
	}
	public void onClickRealName(View view) {
		goTargetActivity(AutnActivity.class);
	}
	@Override
	public void onSucces(Object response, boolean isCache) {
		HWallet hWallet = (HWallet) response;
		HWallet.Wallet wallet = hWallet.getD();
		// Empty data counts as a failure and resets to REQ_INIT, so the next withdraw tap requests
		// again.
		if (wallet == null)
			cReqStatus = REQ_INIT;
		else {
			cReqStatus = REQ_SUCC;
			cBalance = wallet.getMoney();
			// Any id above 0 counts as a card being set; 0 means none.
			cIsSetCard = wallet.getWithdraw_bankid()>0;
			bankId = wallet.getWithdraw_bankid();
			cWalletBalance.setText(StringFormat.fMoney(cBalance));
			cWallet = wallet;
			updateCardStatus();
			isAuth = wallet.getIs_realname_checked();
			if(wallet.getIs_realname_checked() == 1){
				cLRealNameStatus.setText("已认证");
			}else{
				cLRealNameStatus.setText("未认证");
			}
		}
	}

	@Override
	public void onError(String error) {
		cReqStatus = REQ_INIT;
	}

	@Override
	public void onNetDisconnect() {
		cReqStatus = REQ_INIT;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returning card or withdrawal screen may have changed the balance or the card, so the
		// whole wallet is fetched again.
		if (requestCode == REQ_ACT_WITHDRAW && resultCode == Activity.RESULT_OK) {
			reqMyWallet();
		} else if (requestCode == REQ_ACT_SET_WITH && resultCode == Activity.RESULT_OK) {
			if (cWallet != null) {

			}
			// Marks the card as set without fetching, so the balance shown is not refreshed here.
			cIsSetCard = true;
			updateCardStatus();
		} 
	}

	private void withdraw() {
		// 提现
		if (cReqStatus == REQ_SUCC) {
			if (cIsSetCard) {
				// The checks go in order: data loaded, then card set, then nonzero balance; with
				// no card, a user without real-name status gets a message instead of the setup
				// dialog.
				if (cBalance == 0) {
					showMsg("钱包里没钱~~");
					return;
				}
				
				Intent intent = new Intent(this, WithDrawActivity.class);
				intent.putExtra(WithDrawActivity.BALANCE, cBalance);
				startActivityForResult(intent, REQ_ACT_WITHDRAW);
			} else {
				if(isAuth == 0){
					showMsg("您还没有实名认证，认证后再来提现吧");
				}else{
					TextDialog textDialog = new TextDialog.Builder(that)
					.setMessage("您还没有设置提现账户！")
					.setTitle("提示")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(that,BankListActivity.class);
							intent.putExtra("bankId", bankId);
							startActivityForResult(intent, REQ_ACT_WITHDRAW);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
					textDialog.show();
				}
			
			}
		} else if (cReqStatus == REQ_DING) {
		} else if (cReqStatus == REQ_INIT) {
			reqMyWallet();
		}
	}

	private void updateCardStatus() {
		// The notice bar prompts binding only when there is money to withdraw but no card: for
		// example, balance 500 with no card shows it, and balance 0 hides it.
		if (cBalance > 0 && !cIsSetCard)
			cNoticeBar.setVisibility(View.VISIBLE);
		else
			cNoticeBar.setVisibility(View.GONE);

		if (cIsSetCard)
			cWithdrawBindStatus.setText("已设置");
		else
			cWithdrawBindStatus.setText("未设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_i_e_detail: {
			// 查看收支明细
			goTargetActivity(InOutListActivity.class);
			break;
		}

		case R.id.wallet_notice_bar: {
			// Before the wallet has loaded, a tap on the bar does nothing.
			if (cReqStatus == REQ_SUCC) {
				if(isAuth == 0){
					showMsg("您还没有实名认证，认证后再来设置吧");
				}else{
					Intent intent = new Intent(that,BankListActivity.class);
					intent.putExtra("bankId", bankId);
					startActivityForResult(intent, REQ_ACT_WITHDRAW);
				}
			}
			break;
		}

		case R.id.btn_widthdraw: {
			// 提现
			withdraw();
			break;
		}

		default:
			break;
		}
	}
}
