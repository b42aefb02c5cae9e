/*
 * Builds the home screen's tab bar from the navigation entries in the dynamic config and shows one
 * list page per tab inside a content container. initialize reads the entries and creates a pager
 * adapter over a map from tab index to page. initView then either exits when no entries were read
 * or builds the tabs, which fills that map. Pages are switched by calling the adapter's
 * instantiate, set-primary and finish-update steps directly, with no pager view. The index of the
 * shown page is kept so that activity results can be forwarded to it.
 */
package com.lorvinex.diupin.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.Nav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {

	RelativeLayout mFragmentContent;
	FragmentPagerAdapter mFpAdapter;
	private FragmentManager mFgManager;
	private TextView tempTextView;
	LinearLayout homeMenuLayout;
	
	
	/**
	 * Maps a tab index to its page; the pager adapter takes its count and its items only from this
	 * map.
	 */
	Map<Integer,ListFragment> fragmentMap = new HashMap<Integer, ListFragment>();
	View tempMenuLine;
	/**
	 * Set by a tap on the already selected tab and cleared by a delayed task; it marks the window
	 * in which the next tap counts as a repeat.
	 */
	boolean isDouble = false;
	/**
	 * Index of the page last shown by addFragment, used to route activity results.
	 */
	int curFragmentIndex;
	
	List<Nav> tags;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initialize() {

		registerDiuPinFragmentBroadcast("diupin_login_out");
		
		try {
			// The list is created before the config is read, so a failing read, including a null
			// nav list, leaves it empty and initView treats that as a missing config.
			tags = new ArrayList<Nav>();
			tags.addAll(DiuPinConfig.getDynamicConfig().getNav());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mFgManager = getChildFragmentManager();
		// Pages are not created here but taken from fragmentMap, which is still empty at this
		// point and is filled in createMenuItem.
		mFpAdapter = new FragmentPagerAdapter(mFgManager) {

			public int getCount() {
				return fragmentMap.size();
			}

			public Fragment getItem(int position) {
				return fragmentMap.get(position);
			}

		};

	}
	
	@Override
	protected void onDiuPinFragmentReceive(Context context, Intent intent) {
		super.onDiuPinFragmentReceive(context, intent);
	}

	@Override
	protected void initView() {
		// Without navigation entries the app shows a message and ends the process.
		if( tags == null || tags.size() == 0 ){
			baseActivity.showMsg("配置文件获取失败，请重启应用");
			System.exit(0);
		}else{
			mFragmentContent = (RelativeLayout) findViewById(R.id.content);
			homeMenuLayout = (LinearLayout) findViewById(R.id.homeMenuLayout);
			createMenuItem(tags);
		}
	}

	
	public void createMenuItem(List<Nav> tags) {
		homeMenuLayout.removeAllViews();
		DisplayMetrics metric = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Each tab gets a quarter of the screen width whatever the tab count; for example, a
		// screen 1080 px wide gives tabs 270 px wide.
		int screenWidth = metric.widthPixels / 4;
		for (int i = 0; i < tags.size(); i++) {

			View view = baseActivity.getLayoutView(R.layout.home_menu_item);
			final RelativeLayout widthLayout = (RelativeLayout) view.findViewById(R.id.widthLayout);
			final TextView textView = (TextView) view.findViewById(R.id.menuItemText);
			final View line = view.findViewById(R.id.menuItemLine);

			widthLayout.getLayoutParams().width = screenWidth;

			textView.setText(tags.get(i).getName());
			final ListFragment listFragment = new ListFragment();
			// Each page keeps its nav type and sends it with its list request.
			listFragment.setType( tags.get(i).getType());
			
			fragmentMap.put(i, listFragment);
			
			// The first tab starts selected: it is highlighted, its page is shown, and it becomes
			// the reference for later taps.
			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
				line.setVisibility(View.VISIBLE);
				addFragment(i);
				tempMenuLine = line;
				tempTextView = textView;
			}

			// The tag carries the tab index so that the click handler knows which page to show.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap on the tab that is already selected acts on its page instead of
					// switching pages.
					if (tempTextView == textView) {
						// a second tap within 500 ms refreshes instead of scrolling to the top
						if( !isDouble ){
							listFragment.goTop();
							isDouble = true;
							baseActivity.postDelayed(new Runnable() {
									@Override
									public void run() {
										isDouble = false;
									}
								}	 , 500);
						}else{
							listFragment.referData();
						}
					} else{
						// Switching tabs highlights the tapped one, resets the previous tab's line
						// and colour, and then shows the page at this tab's index.
						line.setVisibility(View.VISIBLE);
						textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
						if (tempTextView != null) {
							tempMenuLine.setVisibility(View.INVISIBLE);
							tempTextView.setTextColor(getResources().getColor(R.color.text_content_color));
						}
						tempMenuLine = line;
						tempTextView = textView;
						// Falls back to page 0 if the tag is missing.
						int index = 0;
						if (v.getTag() != null) {
							index = (Integer) v.getTag();
						}
						addFragment(index);
					}
				}
			});
			
			homeMenuLayout.addView(view);
		}
	}


	public void addFragment(int id) {
		
		curFragmentIndex = id;
		// instantiateItem reuses a page already held by the child fragment manager or takes it
		// from fragmentMap; setPrimaryItem marks it as the current one, and finishUpdate commits
		// the pending transaction.
		Fragment fragment = (Fragment) mFpAdapter.instantiateItem(
				mFragmentContent, id);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		mFpAdapter.finishUpdate(mFragmentContent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the page last shown, so fragmentMap must hold curFragmentIndex, which
		// is true once createMenuItem has run.
		fragmentMap.get(curFragmentIndex).onActivityResult(requestCode, resultCode, data);
	}

}
