/*
 * Drives the bank card screens against the test backend for user 1. It adds a card through
 * AddBankActivity, deletes the current withdraw card in BankListActivity's manage mode, then picks
 * a withdraw card in SelectBankActivity. After each step it checks the server-side wallet
 * directly.
 */
package com.lorvinex.diupin.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.BankList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	/**
	 * User 1's live wallet in the backend state, not a copy. The assertions therefore see every
	 * change the screens make on the server.
	 */
	private BackendState.Wallet wallet;

	@Before
	public void logIn() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		wallet = backend.server().state().wallets.get(1);
	}

	@Test
	public void addDeleteAndChooseTheWithdrawCard() throws Exception {
		// Add a card: the bank name is looked up from the number, then the card is sent.
		AddBankActivity add = Robolectric.setupActivity(AddBankActivity.class);
		((EditText) add.findViewById(R.id.nameText)).setText("Ada");
		((EditText) add.findViewById(R.id.cardNumText)).setText("6227000012345678");
		TextView bankName = (TextView) add.findViewById(R.id.bankNameText);
		// The bank name is filled asynchronously from the typed card number. An empty label means
		// the lookup has not answered yet.
		TestBackend.idleUntil(() -> bankName.getText().length() > 0);
		assertEquals("China Construction Bank", bankName.getText().toString());
		add.findViewById(R.id.confimBtn).performClick();
		// The activity finishes only after the server accepts the card. Its result intent carries
		// the saved card, whose id is used below.
		TestBackend.idleUntil(add::isFinishing);
		Intent added = shadowOf(add).getResultIntent();
		int newId = ((BankList.BankInfo) added.getSerializableExtra("bankInfo")).getId();
		// User 1 starts with two cards, so three cards means the new one was stored.
		assertEquals(3, wallet.banks.size());

		// Delete the withdraw card (1) in manage mode: the first card left becomes the withdraw card.
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), BankListActivity.class).putExtra(BankListActivity.BANK_ID, 1);
		BankListActivity list = Robolectric.buildActivity(BankListActivity.class, listIntent).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		TestBackend.idleUntil(() -> listView.getCount() == 3);
		TextView menu = (TextView) list.findViewById(R.id.menuBtn);
		// The first click switches to manage mode and relabels the button 删除. A second click
		// deletes the selected cards.
		menu.performClick();
		assertEquals("删除", menu.getText().toString());
		// The position of card 1 is searched for rather than assumed, because the test does not
		// rely on the order of the list.
		for (int i = 0; i < list.lists.size(); i++) {
			if (list.lists.get(i).getId() == 1) {
				listView.performItemClick(null, i, 0);
			}
		}
		menu.performClick();
		// With card 1 gone, the server must move the withdraw card to the first remaining card,
		// which here is the one just added.
		TestBackend.idleUntil(() -> wallet.withdraw_bankid == newId);
		assertEquals(2, listView.getCount());
		assertEquals("管理", menu.getText().toString());

		// Choose card 2 as the withdraw card.
		Intent selectIntent = new Intent(RuntimeEnvironment.getApplication(), SelectBankActivity.class).putExtra(SelectBankActivity.SELECT_ID, newId);
		SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class, selectIntent).setup().get();
		ListView cards = (ListView) select.findViewById(R.id.listView);
		TestBackend.idleUntil(() -> cards.getCount() == 2);
		// Clicks whichever of the two rows holds card 2. If row 0 holds card 2 it uses position 0,
		// otherwise position 1.
		cards.performItemClick(null, select.lists.get(0).getId() == 2 ? 0 : 1, 0);
		select.findViewById(R.id.menuBtn).performClick();
		TestBackend.idleUntil(select::isFinishing);
		assertEquals(2, wallet.withdraw_bankid);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(2, ((BankList.BankInfo) shadowOf(select).getResultIntent().getSerializableExtra("bankInfo")).getId());
	}
}
