/*
 * Shows a paged list of withdrawal records under a header that shows the total amount withdrawn.
 * Pages are requested through WalletHttpManage, and the results come back through onSucces,
 * onError and onNetDisconnect. cLastId acts as the paging cursor shared by every step. initView's
 * adapter reads cListData and the callbacks use cHttpManage, both created in initialize.
 */
package com.lorvinex.diupin.my.wallet;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class WithdrawTimesActivitiy extends BaseActivity implements RefreshListView.OnRefreshListener, OnHttpResponseListener {

	private RefreshListView cListView;
	private BaseAdapter cAdapter;
	private TextView cWithdrawTotal;
	
	private WalletHttpManage cHttpManage;
	private LinkedList<HWithdraw.IItem> cListData;
	/**
	 * Paging cursor: 0 makes the next response count as a first page, otherwise it holds the id of
	 * the last loaded item and is sent to fetch the following page.
	 */
	private int cLastId;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_withdraw_times;
	}

	@Override
	protected void initView() {
		cLastId = 0;
		cAdapter = new BaseAdapter() {
			private SimpleDateFormat cDateFormat;
			@Override
			public int getCount() {
				return cListData.size();
			}

			@Override
			public Object getItem(int position) {
				return WithdrawTimesActivitiy.this.cListData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return WithdrawTimesActivitiy.this.cListData.get(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutView(R.layout.item_withdraw_times);
				}
				if (cDateFormat == null) {
					// The format is created once, on the first row drawn, and reused for every
					// later row.
					cDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				}
				TextView labDesc = (TextView) convertView.findViewById(R.id.withdraw_desc);
				TextView labDate = (TextView) convertView.findViewById(R.id.withdraw_date);
				TextView labFailReason = (TextView) convertView.findViewById(R.id.withdraw_fail_reason);
				TextView labAmount = (TextView) convertView.findViewById(R.id.withdraw_amount);
				TextView labStatus = (TextView) convertView.findViewById(R.id.withdraw_status);
				
				HWithdraw.IItem itemData = cListData.get(position);
				labDesc.setText("转到" + itemData.getBank_name());
				// The time is multiplied by 1000 to give milliseconds; the L suffix keeps the
				// product in long arithmetic.
				labDate.setText(cDateFormat.format(new Date(itemData.getTime() * 1000L)));
				// Money is in cents, e.g. 12345 * 1f / 100 gives 123.45, shown with two decimals.
				labAmount.setText(String.format("%1$.2f", itemData.getMoney() * 1f/100));
				// Status -1 shows the failure reason, 0 and 1 hide it; any other value leaves the
				// recycled row's earlier status text and colour.
				switch (itemData.getStatus()) {
				case -1:
					labStatus.setTextColor(getResources().getColor(R.color.light_gray_9d));
					labStatus.setText("转账失败");
					labFailReason.setText("原因：" + itemData.getFail_msg());
					labFailReason.setVisibility(View.VISIBLE);
					break;
				case 0:
					labStatus.setTextColor(getResources().getColor(R.color.warning_ora));
					labStatus.setText("正在处理");
					labFailReason.setVisibility(View.GONE);
					break;
				case 1:
					labStatus.setTextColor(getResources().getColor(R.color.warning_red));
					labStatus.setText("转账成功");
					labFailReason.setVisibility(View.GONE);
					break;
				}
				return convertView;
			}
			
		};
		// Converts 50dp to pixels for this screen, e.g. 100px at density 2.0.
		int headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				50, getResources().getDisplayMetrics());
		AbsListView.LayoutParams wtParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headHeight);
		cWithdrawTotal = new TextView(this);
		cWithdrawTotal.setLayoutParams(wtParams);
		cWithdrawTotal.setBackgroundColor(0xfffafafa);
		cWithdrawTotal.setGravity(Gravity.CENTER);
		cWithdrawTotal.setTextSize(16);
		cWithdrawTotal.setTextColor(getResources().getColor(R.color.warning_red));
		cListView = (RefreshListView) findViewById(R.id.withdraw_list);
		cListView.setonRefreshListener(this);
		// The header is added before setAdapter, which ListView required on older Android
		// releases.
		cListView.addHeaderView(cWithdrawTotal);
		cListView.setAdapter(cAdapter);
		cListView.setEmptyView(findViewById(R.id.withdraw_list_empty));
		cListView.autoRefresh();
	}

	@Override
	protected void initialize() {
		cHttpManage = new WalletHttpManage();
		cListData = new LinkedList<HWithdraw.IItem>();
	}

	@Override
	public void onSucces(Object response, boolean isCache) {
		HWithdraw data = (HWithdraw) response;
		// The list's loading state is ended according to the cursor: a first page either completes
		// or fails the refresh, and any later page ends load-more.
		if (cLastId == 0 && data.getS() == 1) {
			cListView.onRefreshComplete();
		} else if (cLastId == 0) {
			cListView.onRefreshFail();
		} else {
			cListView.onLeadMoreComplete();
		}
		// Cached copies of later pages are dropped so they cannot append duplicate rows.
		if (cLastId != 0 && isCache) return;
		if (data.getS() == 1) {
			if (cLastId == 0) {
				if (data.getD() != null) {
					cWithdrawTotal.setText(getString(R.string.withdraw_total, data.getD().getAll_money() * 1f/100));
				}
				// A first page replaces every row instead of appending.
				cListData.clear();
			}
			if (data.getD() != null && data.getD().getData() != null) {
				if (data.getD().getData().size() > 0) {
					cListView.setFooterText(getString(R.string.load_more_success));
				} else {
					cListView.setFooterText(getString(R.string.load_more_empty));
				}
				cListData.addAll(data.getD().getData());
				if (cListData.size() > 0 && !isCache) {
					// The cursor only advances on live data, so after a cached first page cLastId
					// stays 0 and the live response is still handled as a first page.
					cLastId = cListData.getLast().getId();
				}
				cAdapter.notifyDataSetChanged();
			} else {
				cListView.setFooterText(getString(R.string.load_more_empty));
				// Only a first page needs a redraw here, because the clear above emptied the list;
				// an empty later page changes nothing.
				if (cLastId == 0) {
					cAdapter.notifyDataSetChanged();
				}
			}
		} else {
			cListView.setFooterText(getString(R.string.load_more_error));
			// The server's error text is shown only for live responses, not cached ones.
			if (! isCache) showMsg(data.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		endLoading();
		showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		endLoading();
	}

	/**
	 * Ends whichever loading state is active, chosen by the cursor, and shows the error footer.
	 */
	private void endLoading() {
		if (cLastId == 0) {
			cListView.onRefreshFail();
		} else {
			cListView.onLeadMoreComplete();
		}
		cListView.setFooterText(getString(R.string.load_more_error));
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes the response clear the list and refresh the total.
		cLastId = 0;
		cHttpManage.rWithdrawRecordList(0, this);
	}

	@Override
	public void onLeadMore() {
		cHttpManage.rWithdrawRecordList(cLastId, this);
	}

}
