/*
 * Checks the ad income screen for a logged-in user: the header's totals, the daily rows of the
 * chosen period, loading more days, and the help link. pickAllDays opens the period popup and
 * finds it as the newest view added to the window manager. It then moves the wheel to the all-days
 * entry and confirms, after which the list reloads from the fake backend.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.web.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.List;

import backend.BackendState;
import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ADIncomeActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000001", "pass1234");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** "全部" (all) on the period wheel lists every day, newest first. */
	private static void pickAllDays(ADIncomeActivity activity) {
		activity.findViewById(R.id.btn_select_time).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		View popup = windows.get(windows.size() - 1);
		((WheelView) popup.findViewById(R.id.popWheelView)).setCurrentItem(3);
		popup.findViewById(R.id.wheelConfirm).performClick();
	}

	@Test
	public void overviewAndTheDaysOfTheChosenPeriod() throws Exception {
		ADIncomeActivity activity = Robolectric.setupActivity(ADIncomeActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The header is row 0 of the adapter; the wait below polls this same view until the
		// overview figures have been written into it.
		View header = list.getAdapter().getView(0, null, list);
		// The seed: 0.67 yesterday, 4.32 in all.
		TestBackend.idleUntil(() -> "4.32".equals(text(header, R.id.tv_totle_income)));
		assertEquals("0.67", text(header, R.id.tv_income_text));

		pickAllDays(activity);
		ListAdapter adapter = list.getAdapter();
		// Five rows in all: the header and tab rows, then the three seeded days; position 2 is the
		// first day row and, newest first, it holds yesterday.
		TestBackend.idleUntil(() -> adapter.getCount() == 5);
		View newest = adapter.getView(2, null, list);
		int yesterday;
		// The seed is read under the state's lock, as the tests elsewhere do when touching it;
		// daytime is in seconds, hence the multiplication by 1000 before formatting.
		synchronized (backend.server().state()) {
			yesterday = backend.server().state().incomes.get(2).daytime;
		}
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday * 1000L),
				((TextView) ((ViewGroup) newest).getChildAt(0)).getText().toString());
		assertEquals("0.67", ((TextView) ((ViewGroup) newest).getChildAt(2)).getText().toString());

		activity.findViewById(R.id.btn_income_introduction).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
	}

	@Test
	public void theDaysLoadMoreAtTheEndOfTheList() throws Exception {
		synchronized (backend.server().state()) {
			// Replaces the seed with 25 days for user 1, one day (86400 seconds) apart, with money
			// equal to the id, so there is more than one page to load.
			backend.server().state().incomes.clear();
			for (int id = 1; id <= 25; id++) {
				BackendState.Income day = new BackendState.Income();
				day.id = id;
				day.uid = 1;
				day.daytime = 1500000000 + id * 86400;
				day.money = id;
				backend.server().state().incomes.add(day);
			}
		}
		ADIncomeActivity activity = Robolectric.setupActivity(ADIncomeActivity.class);
		pickAllDays(activity);
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Header and tab rows, then 20 days.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 22);
		TestDevice.scrollToEnd(list);
		// Scrolling to the end fetches the next page: 20 days at first and the remaining 5 after,
		// so 2 + 20 + 5 = 27 rows.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 27);
	}
}
