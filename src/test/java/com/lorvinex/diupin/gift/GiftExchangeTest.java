/*
 * Follows a gift exchange from the points centre to the result screen, with user 1 logged in
 * before each test. pointsCentre calls GiftHttpManage directly and waits for the first non-cached
 * reply, which holds the points total and gift list. openGift starts GiftInfoActivity with a gift
 * and a points balance. The exchange then goes through GiftAddrActivity, whose submit finishes
 * both screens and starts GiftResultActivity, while the server takes the gift's cost from the
 * balance.
 */
package com.lorvinex.diupin.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.Gift;
import com.lorvinex.diupin.entity.Integral;
import com.lorvinex.diupin.http.GiftHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftExchangeTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void logIn() throws Exception {
		TestBackend.login("13800000001", "pass1234");
	}

	/** The gifts and points as the points centre gets them (integral/index, flag 1). */
	private Integral.IntegralD pointsCentre() throws Exception {
		List<Integral> answers = new ArrayList<>();
		// The listener can be called with a cached copy first; only the network reply is kept, so
		// the totals reflect the server's current state.
		GiftHttpManage.getInstance().getIntegralAndGiftListInfo(1, new OnHttpResponseListenerAdapter() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				if (!isCache) answers.add((Integral) response);
			}
		});
		// The reply comes through the callback, so the list is filled there and polled on the main
		// looper.
		TestBackend.idleUntil(() -> answers.size() == 1);
		return answers.get(0).getD();
	}

	private GiftInfoActivity openGift(Gift gift, int havePoint) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftInfoActivity.class)
				.putExtra("giftInfo", gift).putExtra("havePoint", havePoint);
		// The gift goes in the giftInfo extra and the balance in havePoint.
		return Robolectric.buildActivity(GiftInfoActivity.class, intent).setup().get();
	}

	@Test
	public void exchangingAGiftWithAnAddressTakesItsPoints() throws Exception {
		Integral.IntegralD centre = pointsCentre();
		assertEquals(350, centre.getTotalIntegral());
		Gift mug = centre.getGift().get(0);
		// The mug needs an address, so the exchange button leads to the address screen.
		assertEquals(1, mug.getIs_need_addr());

		GiftInfoActivity info = openGift(mug, centre.getTotalIntegral());
		info.findViewById(R.id.button).performClick();
		Intent addrIntent = shadowOf(info).getNextStartedActivity();
		GiftAddrActivity addr = Robolectric.buildActivity(GiftAddrActivity.class, addrIntent).setup().get();
		assertEquals(View.VISIBLE, addr.findViewById(R.id.addrLayout).getVisibility());
		((EditText) addr.findViewById(R.id.nameEditText)).setText("Ada");
		((EditText) addr.findViewById(R.id.phoneEditText)).setText("13800000001");
		((EditText) addr.findViewById(R.id.addrEditText)).setText("2 Example Street");
		addr.findViewById(R.id.buttn).performClick();
		// The address screen finishes only after submitting; the info screen is finished as well.
		TestBackend.idleUntil(addr::isFinishing);
		assertTrue(info.isFinishing());

		GiftResultActivity result = Robolectric.buildActivity(GiftResultActivity.class, shadowOf(addr).getNextStartedActivity()).setup().get();
		assertEquals("地址：2 Example Street", ((TextView) result.findViewById(R.id.addrText)).getText().toString());
		// 350 minus the mug's cost leaves 150, so the mug cost 200 points.
		assertEquals(150, pointsCentre().getTotalIntegral());
	}

	@Test
	public void tooFewPointsAreRefused() throws Exception {
		// Gift index 2 costs more than the 350 points passed in, so the button is disabled and
		// reports too few points.
		Gift membership = pointsCentre().getGift().get(2);
		GiftInfoActivity info = openGift(membership, 350);
		assertFalse(info.findViewById(R.id.button).isEnabled());
		assertEquals("当前积分不足", ((TextView) info.findViewById(R.id.button)).getText().toString());
	}
}
