/*
 * Hosts the home page fragment and checks its tab strip. The tabs are the attention tab, the
 * recommend tab and the category names, and the pager starts on the recommend tab. While logged
 * out, the attention tab does nothing. A tap moves the pager to its tab, and tapping the open tab
 * again reloads its feed. The search button starts SearchActivity.
 */
package com.lorvinex.diupin.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.search.SearchActivity;
import com.lorvinex.diupin.view.RefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class PageHomeFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@After
	public void tearDown() {
		HostActivity.destroyAll();
	}

	@Test
	public void tabsSwitchFeedsAndASecondTapRefreshes() throws Exception {
		PageHomeFragment home = new PageHomeFragment();
		HostActivity activity = HostActivity.host(home);
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.homeMenuLayout);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Labels are read from each tab's menuItemText, so the whole order is checked.
			names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.menuItemText)).getText().toString());
		}
		assertEquals(Arrays.asList("关注", "推荐", "Pets", "Outdoors", "Food"), names);
		assertEquals(1, pager.getCurrentItem());

		// Logged out, the attention tab does nothing.
		tabs.getChildAt(0).performClick();
		assertEquals(1, pager.getCurrentItem());

		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		// Idling for 100 ms lets the switch to page 3 settle before its fragment's view is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// viewContainter holds the pages' fragments by index, so entry 3 matches tab 3.
		RefreshListView list = (RefreshListView) home.viewContainter.get(3).getView().findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		// 2 + 4 means four videos plus two extra rows.
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 4);

		synchronized (backend.server().state()) {
			BackendState.Video v = new BackendState.Video();
			v.vid = 9;
			v.title = "New outdoors video";
			// cate 2 puts the video in the category shown on tab 3, as the refreshed count shows.
			v.cate = 2;
			backend.server().state().videos.put(9, v);
		}
		tabs.getChildAt(3).performClick();
		// Tab 3 is already open, so these taps on it trigger the reload that brings in video 9.
		tabs.getChildAt(3).performClick();
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 5);
		// Video 9 comes first, at item 1.
		assertEquals(9, ((VideoInfo) rows.getItem(1)).getVid());

		activity.findViewById(R.id.searchBtn).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
	}
}
