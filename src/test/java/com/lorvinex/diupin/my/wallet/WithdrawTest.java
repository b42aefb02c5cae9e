/*
 * Checks WithDrawActivity for user 1, whose balance is 12345 fen. Amounts are typed in whole yuan
 * and reach the server in fen, and a pending withdrawal is taken off the balance at once. Empty,
 * zero and over-balance amounts are refused, and the wallet stays unchanged.
 */
package com.lorvinex.diupin.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	private BackendState.Wallet wallet;
	private WithDrawActivity activity;

	@Before
	public void openWithdraw() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		wallet = backend.server().state().wallets.get(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class)
				.putExtra(WithDrawActivity.BALANCE, wallet.money);
		activity = Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
		TextView bank = (TextView) activity.findViewById(R.id.bankText);
		// The bank label fills once the withdraw card has loaded. Sending earlier could act before
		// a card is known.
		TestBackend.idleUntil(() -> bank.getText().length() > 0);
	}

	private void withdraw(String yuan) {
		((EditText) activity.findViewById(R.id.moneyText)).setText(yuan);
		activity.findViewById(R.id.withDrawBtn).performClick();
	}

	@Test
	public void wholeYuanGoToReviewInFen() throws Exception {
		assertEquals("ICBC  (2233)", ((TextView) activity.findViewById(R.id.bankText)).getText().toString());
		// The 12345 fen balance is shown as ￥123.45.
		assertEquals("当前余额￥123.45", ((TextView) activity.findViewById(R.id.allMoneyText)).getText().toString());
		withdraw("50");
		TestBackend.idleUntil(activity::isFinishing);
		assertEquals("提现申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// 50 yuan is 5000 fen, and 12345 - 5000 = 7345 fen are left.
		assertEquals(7345, wallet.money);
		BackendState.Withdrawal pending = wallet.withdrawals.get(wallet.withdrawals.size() - 1);
		assertEquals(5000, pending.money);
		// Status 0 is the pending state the success toast speaks of.
		assertEquals(0, pending.status);
	}

	@Test
	public void zeroEmptyAndAboveBalanceAreRefused() throws Exception {
		withdraw("");
		// An empty amount leaves the button disabled.
		assertFalse(activity.findViewById(R.id.withDrawBtn).isEnabled());
		// Zero is refused on the device with a toast. It never reaches the server.
		withdraw("0");
		assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
		withdraw("200");
		// 200 yuan is 20000 fen, which is above the 12345 balance. The refusal comes back from the
		// server, so the test waits for its toast.
		TestBackend.idleUntil(() -> "the amount is above your balance".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(12345, wallet.money);
		// The only withdrawal is the seeded one, so nothing new was recorded.
		assertEquals(1, wallet.withdrawals.size());
	}
}
