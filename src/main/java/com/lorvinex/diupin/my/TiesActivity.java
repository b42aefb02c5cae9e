/*
 * Hosts the three post-status tabs: it builds a swipeable SViewPager, ties it to the indicator
 * through IndicatorViewPager, and draws a colored bar under the selected tab. Pages come from
 * TieListFragmentAdapter. Detail-screen results with code 1337 are passed on to whichever tab is
 * currently shown, so that tab can remove or update the row.
 */
package com.lorvinex.diupin.my;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

public class TiesActivity extends BaseActivity {
	
	TieListFragmentAdapter fragmentAdapter;
	IndicatorViewPager indicatorViewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ties;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		SViewPager viewPager = (SViewPager) findViewById(R.id.tie_viewPager);
		viewPager.setCanScroll(true);
		// The pager keeps three offscreen pages, and the indicator helper sets its own limit of 2
		// below.
		viewPager.setOffscreenPageLimit(3);
		fragmentAdapter = new TieListFragmentAdapter(this, getSupportFragmentManager());
		int tabLineHeight = getResources().getDimensionPixelOffset(R.dimen.tab_line_height);
		int tabLineColor = getResources().getColor(R.color.tab_line_color);
		Indicator indicator = (Indicator) findViewById(R.id.tie_indicator);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setPageOffscreenLimit(2);
		indicatorViewPager.setAdapter(fragmentAdapter);
		// Bar height and color come from resources read above.
		indicatorViewPager.setIndicatorScrollBar(new ColorBar(this, tabLineColor, tabLineHeight));
	}

	@Override
	protected void initialize() {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1137 && null != data) {
			// The target is the tab shown now; if the result belongs to a row on another tab, that
			// tab does not receive it.
			Fragment fragment = fragmentAdapter.getFragment(indicatorViewPager.getCurrentItem());
			// Skipped when the current page's fragment has not been created yet.
			if(fragment != null){
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
