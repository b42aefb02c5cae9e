/*
 * Checks the three-tab TiesActivity. The first tab lists the user's published post, and the second
 * tab, labelled 审核中, lists the post still under review. Each tab's rows come from that tab's
 * fragment list, which fills asynchronously from the test backend.
 */
package com.lorvinex.diupin.my;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.shizhefei.view.indicator.Indicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiesActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Needs the tab's fragment to have a view already. The pager must have created that tab before
	 * this is called, which is why the test switches tabs first.
	 */
	private static ListAdapter rowsOf(TiesActivity activity, int tab) {
		return ((android.widget.ListView) activity.fragmentAdapter.getFragment(tab).getView()
				.findViewById(R.id.tie_list)).getAdapter();
	}

	/** The published tab lists the user's published post; the review tab the one waiting. */
	@Test
	public void eachTabListsTheUsersPostsInItsState() throws Exception {
		TestBackend.login("13800000002", "pass1234");
		TiesActivity activity = Robolectric.setupActivity(TiesActivity.class);
		Indicator tabs = activity.findViewById(R.id.tie_indicator);
		assertEquals(3, tabs.getChildCount());
		assertEquals("审核中", ((TextView) tabs.getChildAt(1)).getText().toString());

		ListAdapter published = rowsOf(activity, 0);
		// The count is one more than the tab's two posts. Row 1 is the first post, and in this tab
		// it must be post 2.
		TestBackend.idleUntil(() -> published.getCount() == 2 + 1);
		assertEquals(2, ((DiuPinInfo) published.getItem(1)).getId());

		// Clicking the indicator child moves the pager to tab 1, which creates that tab's fragment
		// so rowsOf can read it. In that tab, row 1 must be post 4.
		tabs.getChildAt(1).performClick();
		assertEquals(1, activity.indicatorViewPager.getCurrentItem());
		ListAdapter inReview = rowsOf(activity, 1);
		TestBackend.idleUntil(() -> inReview.getCount() == 2 + 1);
		assertEquals(4, ((DiuPinInfo) inReview.getItem(1)).getId());
	}
}
