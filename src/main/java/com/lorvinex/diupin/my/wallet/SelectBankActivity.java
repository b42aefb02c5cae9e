/*
 * Lets the user pick one of their bank cards as the withdrawal account and returns that card to
 * the caller. The caller passes the current card id under SELECT_ID, and initView loads the card
 * list from the server into lists. BankAdapter draws each card and shows a check icon on the row
 * whose id equals selectId. Tapping a row only moves selectId on the device; the menu button sends
 * it to the server. Only after a successful reply is the matching card put in the result intent
 * under "bankInfo" and the screen closed.
 */
package com.lorvinex.diupin.my.wallet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BankList;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.http.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity{
	public static final String SELECT_ID = "selectId";
	/**
	 * Id of the card drawn as checked; it is 0 when the caller passes no extra.
	 */
	int selectId;
	
	List<BankList.BankInfo> lists = new ArrayList<>();
	ListView listView;
	BankAdapter adapter;
	View menuBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_bank;
	}

	@Override
	protected void initialize() {
		selectId = getIntent().getIntExtra(SELECT_ID, 0);
		adapter = new BankAdapter();
	}
	
	/**
	 * Builds the rows for lists; getItem and getItemId return placeholders, so the click listener
	 * reads lists by position instead.
	 */
	class BankAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankList.BankInfo bankInfo = lists.get(position);
			View layoutView = getLayoutView(R.layout.item_select_bank);
			TextView bankNameText = (TextView) layoutView.findViewById(R.id.bankNameText);
			TextView bankNumText = (TextView) layoutView.findViewById(R.id.bankNumText);
			ImageView selectIcon = (ImageView) layoutView.findViewById(R.id.selectIcon);
			bankNameText.setText(bankInfo.getBank_name());
			// Shows only the last four characters of the account, e.g. "6222001234" gives "1234",
			// so each account must be at least four characters long.
			bankNumText.setText("尾号"+bankInfo.getBank_account().substring(bankInfo.getBank_account().length()-4, bankInfo.getBank_account().length())+"储蓄卡");
			if(selectId == bankInfo.getId()){
				selectIcon.setVisibility(View.VISIBLE);
			}else{
				selectIcon.setVisibility(View.GONE);
			}
			return layoutView;
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		
		menuBtn = findViewById(R.id.menuBtn);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Changes the selection locally and redraws so the check icon moves; nothing is
				// saved until the menu button is pressed.
				selectId = lists.get(position).getId();
				adapter.notifyDataSetChanged();
			}
		});
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WalletHttpManage.getInstance().setWithdrawBank(selectId, new OnHttpResponseListener() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) response;
						if(baseEntity.getS() != 1){
							showMsg(baseEntity.getErr_str());
						}else{
							// Looks up the full card for the confirmed id so the caller gets its
							// name and account, not just the id; bankInfo stays null if no loaded
							// card has that id.
							BankList.BankInfo bankInfo = null;
							for(BankList.BankInfo b : lists){
								if(selectId == b.getId()){
									bankInfo = b;
									break;
								}
							}
							Intent intent = new Intent();
							intent.putExtra("bankInfo", bankInfo);
							setResult(RESULT_OK,intent);
							finish();
						}
					}
					@Override
					public void onError(String error) {}
					@Override
					public void onNetDisconnect() {}
				});
			}
		});
		
		requestEmit();
	}
	
	public void requestEmit(){
		WalletHttpManage.getInstance().bankList(new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				BankList bankList = (BankList) response;
				if(bankList.getS() != 1){
					showMsg(bankList.getErr_str());
				}else{
					// Clearing first makes a repeated request replace the list rather than add to
					// it.
					lists.clear();
					lists.addAll(bankList.getD().getData());
					adapter.notifyDataSetChanged();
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
