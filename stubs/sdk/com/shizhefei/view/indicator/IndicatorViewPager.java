// Replacement for the com.shizhefei.view indicator, which is not served here: joins an Indicator's
// tabs to a ViewPager's fragment pages, each following the other.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;

public class IndicatorViewPager {
	public abstract static class IndicatorFragmentPagerAdapter {
		private final FragmentPagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}

	private final Indicator indicator;
	private final ViewPager viewPager;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectedListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				IndicatorViewPager.this.viewPager.setCurrentItem(position);
			}
		});
		// Only page selection is passed on here, so the bar jumps to the new tab; the library's
		// indicator also follows the pager's scrolling and slides its bar along with the swipe.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IndicatorViewPager.this.indicator.setCurrentItem(position);
			}
		});
	}

	public void setPageOffscreenLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		indicator.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			indicator.addTab(adapter.getViewForTab(i, null, indicator));
		}
		viewPager.setAdapter(adapter.pagerAdapter);
		indicator.setCurrentItem(viewPager.getCurrentItem());
	}

	public void setIndicatorScrollBar(ColorBar scrollBar) {
		indicator.setScrollBar(scrollBar);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}
}
