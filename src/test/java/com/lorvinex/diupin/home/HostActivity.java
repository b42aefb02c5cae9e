package com.lorvinex.diupin.home;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.view.RefreshListView;

import org.robolectric.Robolectric;

/** Hosts one fragment in the content view, as MainActivity hosts the home tab's fragments. */
public class HostActivity extends BaseActivity {

	public static HostActivity host(Fragment fragment) {
		HostActivity activity = Robolectric.setupActivity(HostActivity.class);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/** Scrolls the list to its end and lets it settle there, as a fling to the bottom would. */
	public static void scrollToEnd(RefreshListView list) {
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
	}
}
