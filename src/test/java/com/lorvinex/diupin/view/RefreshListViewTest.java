package com.lorvinex.diupin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
	private Activity activity;
	private RefreshListView list;
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new RefreshListView(activity);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
		list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLeadMore() {
				calls.add("more");
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void scrollToEnd() {
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void headerIsRowZeroAndARefreshRunsOnceAtATime() {
		assertEquals("row 0", list.getItemAtPosition(1));
		list.autoRefresh();
		list.autoRefresh();
		assertEquals(1, calls.size());
		list.onRefreshComplete();
		list.autoRefresh();
		assertEquals(List.of("refresh", "refresh"), calls);
	}

	@Test
	public void reachingTheFooterLoadsMoreOnceUntilCompleteAndNotWithoutFooter() {
		scrollToEnd();
		scrollToEnd();
		assertEquals(List.of("more"), calls);
		list.onLeadMoreComplete();
		scrollToEnd();
		assertEquals(List.of("more", "more"), calls);

		list.onLeadMoreComplete();
		list.removeFooterView();
		scrollToEnd();
		assertEquals(2, calls.size());
	}

	@Test
	public void screenMenuReportsTheTappedRowAndCloses() {
		final int[] tapped = {-1};
		SelectAdapter adapter = new SelectAdapter(activity, new String[]{"收藏", "举报"}, true);
		ScreenMenu menu = new ScreenMenu(activity).setAdapter(adapter)
				.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
		menu.create();
		menu.show();
		ListView rows = (ListView) menu.getLayoutView().findViewById(R.id.menuList);
		assertEquals(3, rows.getCount());
		assertEquals("取消", adapter.getItemText(2));

		rows.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tapped[0]);
		assertFalse(menu.getPopupWindow().isShowing());
	}
}
