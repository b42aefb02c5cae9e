/*
 * Supplies the three tabs of the posts screen. Each tab pairs a title with a note type, and each
 * page is a TieListFragment whose arguments carry that index and type. Each fragment created is
 * recorded by position, so the hosting activity can later reach the current page through
 * getFragment.
 */
package com.lorvinex.diupin.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.lorvinex.diupin.R;

import java.util.HashMap;
import java.util.Map;

public class TieListFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

	/**
	 * Parallel to noteType: index i gives both the tab title and its note type, so both arrays
	 * must keep the same length.
	 */
	private String[] tabTitles = { "已发布", "审核中", "未通过" };

	private int[] noteType = { Note.PASS, Note.VERIFY, Note.FAIL };

	private Context ctx;

	private Map<Integer, Fragment> fragmentMap;

	
	public TieListFragmentAdapter(Context ctx,FragmentManager fragmentManager) {
		super(fragmentManager);
		this.ctx = ctx;
		fragmentMap = new HashMap<>();
	}
	
	@Override
	public int getCount() {
		// Tab count comes from the titles, so a shorter noteType array would throw in
		// getFragmentForPage.
		return tabTitles.length;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		// A new TextView is built on every call, and convertView is ignored.
		TextView tv = new TextView(ctx);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(ctx.getResources().getColorStateList(R.color.tab_top_selector));
		tv.setTextSize(16);
		tv.setText(tabTitles[position]);
		return tv;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		Bundle data = new Bundle();
		data.putInt(TieListFragment.EXTRA_FRAGMENT_INDEX, position);
		data.putInt(TieListFragment.EXTRA_NOTE_TYPE, noteType[position]);
		TieListFragment fragment = new TieListFragment();
		fragment.setArguments(data);
		// Overwrites on re-creation, so the map always holds the newest fragment for a position.
		fragmentMap.put(position, fragment);
		return fragment;
	}
	
	public Fragment getFragment(int position) {
		// Returns null for a page whose fragment has not been created yet.
		return fragmentMap.get(position);
	}

}
