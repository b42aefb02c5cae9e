/*
 * Feeds a fixed list of banner views to a ViewPager and reuses each view for every position that
 * maps to it. Because the count can reach Integer.MAX_VALUE, instantiateItem takes the position
 * modulo the list size; with two views, positions 5 and 7 both show view 1.
 */
package com.lorvinex.diupin.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The find page's banner pages. With more than one page the pager runs round: the count is very
 * large and a position shows page position % size.
 */
public class FindPagerAdapter extends PagerAdapter {
	private final List<View> pageViews;

	public FindPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		// With one page there is nothing to cycle, so the real size is used and swiping stops; an
		// empty list gives 0 pages.
		return pageViews.size() > 1 ? Integer.MAX_VALUE : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position % pageViews.size());
		// The pager keeps neighbouring positions alive, so the same view may still be attached for
		// another position, and adding a view that already has a parent would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// a page view is shared by many positions: it is detached when it is shown again
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed view list is
		// shown.
		return POSITION_NONE;
	}
}
