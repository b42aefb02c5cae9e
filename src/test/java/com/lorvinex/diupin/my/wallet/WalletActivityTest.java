/*
 * Checks WalletActivity for two seeded users. One has a verified identity and a withdraw card. The
 * other has a balance but no card or verification, so it sees a notice bar and a refusal toast.
 * openWallet logs in and waits for the wallet to load before any assertion.
 */
package com.lorvinex.diupin.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.auth.AutnActivity;
import com.lorvinex.diupin.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * The real-name status label stays empty until the wallet answer arrives. Waiting for it means
	 * every field below is already filled.
	 */
	private WalletActivity openWallet(String phone) throws Exception {
		TestBackend.login(phone, "pass1234");
		WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
		TextView status = (TextView) wallet.findViewById(R.id.label_real_name_status);
		TestBackend.idleUntil(() -> status.getText().length() > 0);
		return wallet;
	}

	@Test
	public void showsTheWalletAndOpensItsScreens() throws Exception {
		WalletActivity wallet = openWallet("13800000001");
		// The balance is kept in fen and shown in yuan, so 12345 is displayed as 123.45. The same
		// 12345 is passed raw to the withdraw screen below.
		assertEquals("123.45", ((TextView) wallet.findViewById(R.id.wallet_balance)).getText().toString());
		assertEquals("已认证", ((TextView) wallet.findViewById(R.id.label_real_name_status)).getText().toString());
		assertEquals("已设置", ((TextView) wallet.findViewById(R.id.withdraw_bind_status)).getText().toString());
		assertEquals(View.GONE, wallet.findViewById(R.id.wallet_notice_bar).getVisibility());

		wallet.findViewById(R.id.btn_widthdraw).performClick();
		// getNextStartedActivity takes intents in launch order. Each click here is matched to the
		// activity it started, one after another.
		Intent withdraw = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
		assertEquals(12345, withdraw.getIntExtra(WithDrawActivity.BALANCE, 0));
		wallet.findViewById(R.id.label_i_e_detail).performClick();
		assertEquals(InOutListActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		// The handler is called directly with a null view, so it must not use its argument.
		wallet.onClickRealName(null);
		assertEquals(AutnActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		wallet.onClickDetail(null);
		assertEquals(WebActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBalanceWithoutCardShowsTheNoticeAndNeedsVerification() throws Exception {
		WalletActivity wallet = openWallet("13800000003");
		assertEquals("未认证", ((TextView) wallet.findViewById(R.id.label_real_name_status)).getText().toString());
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_notice_bar).getVisibility());
		// For an unverified user, withdraw shows this toast instead of opening the withdraw
		// screen.
		wallet.findViewById(R.id.btn_widthdraw).performClick();
		assertEquals("您还没有实名认证，认证后再来提现吧", ShadowToast.getTextOfLatestToast());
	}
}
