package com.lorvinex.diupin.my.wallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalletListsTest {
	private BackendServer server;

	@Before
	public void logIn() throws Exception {
		server = TestBackend.start();
		TestBackend.login("13800000001", "pass1234");
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void incomeAndExpensesNewestFirstWithTheirSign() throws Exception {
		InOutListActivity activity = Robolectric.setupActivity(InOutListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.in_out_list);
		int headers = list.getHeaderViewsCount();
		TestBackend.idleUntil(() -> list.getCount() - headers - list.getFooterViewsCount() == 3);
		View newest = list.getAdapter().getView(headers, null, list);
		assertEquals("Withdrawal", text(newest, R.id.in_out_desc));
		assertEquals("-20.00", text(newest, R.id.in_out_amount));
		assertEquals("+80.00", text(list.getAdapter().getView(headers + 2, null, list), R.id.in_out_amount));
	}

	@Test
	public void withdrawRecordsWithTheirTotal() throws Exception {
		server.state().wallets.get(1).withdrawals.get(0).status = -1;
		server.state().wallets.get(1).withdrawals.get(0).fail_msg = "card closed";
		WithdrawTimesActivitiy activity = Robolectric.setupActivity(WithdrawTimesActivitiy.class);
		ListView list = (ListView) activity.findViewById(R.id.withdraw_list);
		int headers = list.getHeaderViewsCount();
		TestBackend.idleUntil(() -> list.getCount() - headers - list.getFooterViewsCount() == 1);
		TextView total = (TextView) list.getAdapter().getView(headers - 1, null, list);
		assertEquals("累计提现0.00元", total.getText().toString());
		View row = list.getAdapter().getView(headers, null, list);
		assertEquals("转到ICBC", text(row, R.id.withdraw_desc));
		assertEquals("转账失败", text(row, R.id.withdraw_status));
		assertEquals("原因：card closed", text(row, R.id.withdraw_fail_reason));
	}
}
