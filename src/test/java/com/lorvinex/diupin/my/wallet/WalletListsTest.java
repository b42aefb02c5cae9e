/*
 * Checks the two wallet history screens for user 1. InOutListActivity pages income and expense
 * records newest first and signs their amounts. WithdrawTimesActivitiy shows a total row above the
 * withdrawals and shows a failed withdrawal's reason.
 */
package com.lorvinex.diupin.my.wallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.view.RefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class WalletListsTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void logIn() throws Exception {
		TestBackend.login("13800000001", "pass1234");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts only data rows. RefreshListView and the withdraw list both add header and footer
	 * views to the count.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void incomeAndExpensesPageNewestFirstWithTheirSign() throws Exception {
		BackendState.Wallet wallet = backend.server().state().wallets.get(1);
		// Adds 60 income records, ids 4 to 63, each one second newer than the last. With the
		// wallet's seeded records that makes 63 rows in all.
		for (int id = 4; id <= 63; id++) {
			BackendState.MoneyRecord r = new BackendState.MoneyRecord();
			r.id = id;
			r.type = 1;
			r.type_str = "Ad income";
			r.money = 100;
			r.time = 1500900000 + id;
			wallet.records.add(r);
		}
		InOutListActivity activity = Robolectric.setupActivity(InOutListActivity.class);
		RefreshListView list = (RefreshListView) activity.findViewById(R.id.in_out_list);
		// The first page holds 50 rows. Scrolling to the end requests the next page, which brings
		// the total to 63.
		TestBackend.idleUntil(() -> rows(list) == 50);
		TestDevice.scrollToEnd(list);
		TestBackend.idleUntil(() -> rows(list) == 63);
		int headers = list.getHeaderViewsCount();
		// Newest first, the 60 added records take rows 0 to 59. Row 60 is therefore the first
		// seeded record, a withdrawal of 20.00 shown as -20.00, and row 62 is an income of +80.00.
		View withdrawal = list.getAdapter().getView(headers + 60, null, list);
		assertEquals("Withdrawal", text(withdrawal, R.id.in_out_desc));
		assertEquals("-20.00", text(withdrawal, R.id.in_out_amount));
		assertEquals("+80.00", text(list.getAdapter().getView(headers + 62, null, list), R.id.in_out_amount));
	}

	@Test
	public void withdrawRecordsWithTheirTotal() throws Exception {
		// Status -1 marks the seeded withdrawal as failed. Its fail_msg is shown as the reason.
		backend.server().state().wallets.get(1).withdrawals.get(0).status = -1;
		backend.server().state().wallets.get(1).withdrawals.get(0).fail_msg = "card closed";
		WithdrawTimesActivitiy activity = Robolectric.setupActivity(WithdrawTimesActivitiy.class);
		ListView list = (ListView) activity.findViewById(R.id.withdraw_list);
		int headers = list.getHeaderViewsCount();
		TestBackend.idleUntil(() -> rows(list) == 1);
		// The last header is the total line. Since the only withdrawal failed, nothing counts
		// toward the total, so it reads 0.00.
		TextView total = (TextView) list.getAdapter().getView(headers - 1, null, list);
		assertEquals("累计提现0.00元", total.getText().toString());
		View row = list.getAdapter().getView(headers, null, list);
		assertEquals("转到ICBC", text(row, R.id.withdraw_desc));
		assertEquals("转账失败", text(row, R.id.withdraw_status));
		assertEquals("原因：card closed", text(row, R.id.withdraw_fail_reason));
	}
}
