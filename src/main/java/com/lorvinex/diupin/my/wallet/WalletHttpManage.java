/*
 * Builds wallet API requests and hands them to XyHttpManage's request helpers, which deliver the
 * parsed entity to the given OnHttpResponseListener. Each method names an action under the
 * "wallet" control through LorviNexUrl, picks the response entity class, and chooses between a
 * cached GET, a plain GET and a POST. getInstance returns a shared instance built on the inherited
 * mApplication, while the public constructors let a caller make its own. The listing methods take
 * a maxid cursor and ask for pages of 50.
 */
package com.lorvinex.diupin.my.wallet;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.entity.AddBank;
import com.lorvinex.diupin.entity.BankList;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.DefaultBankInfo;
import com.lorvinex.diupin.entity.ShowBankName;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.LorviNexUrl;
import com.lorvinex.diupin.http.XyHttpManage;

import java.util.HashMap;
import java.util.Map;

public class WalletHttpManage extends XyHttpManage {
	private final static String CONTROL = "wallet";
	private static WalletHttpManage mWalletHttpManage;
	/**
	 * Created on the first call and returned on every later call.
	 */
	public static WalletHttpManage getInstance() {
		if (mWalletHttpManage == null)
			mWalletHttpManage = new WalletHttpManage(mApplication);
		return mWalletHttpManage;
	}
	public WalletHttpManage() {
		this(mApplication);
	}

	public WalletHttpManage(DiuPinApplication mApplication) {
		super(mApplication);
	}
	public void rWallet(OnHttpResponseListener listener) {
		Class<HWallet> c = HWallet.class;
		String url = LorviNexUrl.getActionUrl(1, CONTROL, "index");
		// The wallet summary goes through the caching GET helper, unlike the single lookups below.
		requestGetCacheHttp(c, url, listener);
	}
	
	public void bankList(OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("maxid", 0);
		paramMap.put("limit",50);
		paramMap.put("fields","");
		
		Class<BankList> c = BankList.class;
		String url = LorviNexUrl.getActionUrl(1, CONTROL, "bankList");
		requestGetCacheHttp(c, url, listener);
		
	}
	
	
	/**
	 * The account number travels as a query parameter, and the reply is parsed as ShowBankName.
	 */
	public void showBankname(String bank_account,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("bank_account", bank_account);
		
		Class<ShowBankName> c = ShowBankName.class;
		String url = LorviNexUrl.getParamActionUrl(1, CONTROL, "showBankname",paramMap);
		requestGetHttp(c, url, listener);
	}
	
	//addWithdrawBank
	public void addWithdrawBank(String bank_account,String bank_name ,String bank_owner_name,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("bank_account", bank_account);
		paramMap.put("bank_name", bank_name);
		paramMap.put("bank_owner_name", bank_owner_name);
		
		Class<AddBank> c = AddBank.class;
		String url = LorviNexUrl.getActionUrl(1, CONTROL, "addWithdrawBank");
		requestPostHttp(paramMap, c, url, listener);
	}
	
	
	//deleteBank 删除和解除银行绑定
	public void deleteBank(String bankid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("bankid", bankid);
		
		Class<BaseEntity> c = BaseEntity.class;
		String url = LorviNexUrl.getParamActionUrl(1, CONTROL, "deleteBank",paramMap);
		requestGetHttp(c, url, listener);
	}

	public void rFortuneExpensesList(int maxid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("limit",50);
		paramMap.put("maxid",maxid);
		
		String url = LorviNexUrl.getParamActionUrl(1, CONTROL, "fortuneExpensesList",paramMap);
		// Only the first page (maxid 0) goes through the cache; any other maxid always takes a
		// plain GET.
		if(maxid ==0)
			requestGetCacheHttp(HForExp.class, url, listener);
		else
			requestGetHttp(HForExp.class, url, listener);
	}

	public void getDefaultBankInfo(OnHttpResponseListener listener){
		Class<DefaultBankInfo> c = DefaultBankInfo.class;
		String url = LorviNexUrl.getActionUrl(1, CONTROL, "getDefaultBankInfo");
		requestGetHttp(c, url, listener);
	}
	
//	/wallet/setWithdrawBank     设置提现银行.
	public void setWithdrawBank(int bankid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("bankid",bankid);
		
		Class<BaseEntity> c = BaseEntity.class;
		String url = LorviNexUrl.getParamActionUrl(1, CONTROL, "setWithdrawBank",paramMap);
		requestGetHttp(c, url, listener);
	}
//	money   用户想要提现的金额： 单位为分
	public void withdraw(int money,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("money",money);
		
		Class<BaseEntity> c = BaseEntity.class;
		String url = LorviNexUrl.getParamActionUrl(1, CONTROL, "withdraw",paramMap);
		requestGetHttp(c, url, listener);
	}
//	查提现记录列表
	public void rWithdrawRecordList(int maxid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("limit",50);
		paramMap.put("maxid",maxid);
		// Limits the reply to the columns the record list shows.
		paramMap.put("fields","id,bank_name,time,money,status,fail_msg");
		
		String url = LorviNexUrl.getParamActionUrl(1, CONTROL, "withdrawRecordList",paramMap);
		// Same paging rule as rFortuneExpensesList: the maxid 0 page is cached and later pages are
		// not.
		if(maxid ==0)
			requestGetCacheHttp(HWithdraw.class, url, listener);
		else
			requestGetHttp(HWithdraw.class, url, listener);
	}
}
