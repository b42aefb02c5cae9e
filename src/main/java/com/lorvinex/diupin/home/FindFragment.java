/*
 * Shows a paged list of talk topics below a banner carousel whose slides come from dynamic config.
 * initView builds the banner with initPager, adds it as the list header and sends the first
 * request. Load-more increments page and requestEmit appends the results, and a failed load-more
 * rolls page back. When there are two or more slides, a Timer posts to mHandler every three
 * seconds and the handler advances the ViewPager. Swiping updates timerIndex, so automatic
 * advancing continues from the chosen slide. onDestroyView cancels the timer and clears pending
 * messages so the handler stops touching views once they are gone.
 */
package com.lorvinex.diupin.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.FindPage;
import com.lorvinex.diupin.entity.TalkList;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.talk.TalkActivity;
import com.lorvinex.diupin.view.RefreshListView;
import com.lorvinex.diupin.web.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindFragment extends BaseFragment {

	public static final String TALK_INFO = "talkInfo";

	RefreshListView listView;

	FindTalkAdapter adapter;

	List<TalkList.TalkInfo> lists;

	ImageLoader loader;

	DisplayImageOptions options;

	List<FindPage> pageList;

	View pageView;
	ViewPager viewPager;
	List<View> pageViews;
	FindPagerAdapter pageAdapter;
	ImageView[] mGuideImageViews;

	ViewGroup pagerGroup;

	ImageView mGuideCurSelect;

	View pagerParentLayout;

	int currentIndex = 0;

	/**
	 * Starts at 1 and grows only through load-more, since onRefresh does nothing.
	 */
	int page = 1;

	int flag = 0;

	Timer timer;

	int timerIndex = 0;

	boolean isAutoSroll = true;

	boolean isNextTime = false;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_find;
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Dropping queued messages keeps handleMessage from running against a destroyed pager.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Wraps after the last slide: with 3 slides, index 2 becomes 3 and resets to 0; the
			// jump is not animated.
			timerIndex++;
			if (timerIndex >= pageViews.size()) {
				timerIndex = 0;
			}
			viewPager.setCurrentItem(timerIndex, false);
		}
	};

	@Override
	protected void initialize() {
		lists = new ArrayList<TalkList.TalkInfo>();
		pageViews = new ArrayList<View>();
		loader = baseActivity.imageLoader;
		options = baseActivity.options;
		// If the config is missing or throws, pageList stays null and initPager returns without
		// building a banner.
		try {
			pageList = DiuPinConfig.getDynamicConfig().getFound_top_banner();
		} catch (Exception e) {
		}
	}

	@Override
	protected void initView() {
		adapter = new FindTalkAdapter(baseActivity, lists);
		listView = (RefreshListView) findViewById(R.id.listView);
		listView.setDividerHeight(1);
		listView.removeHeaderView();
		pageView = baseActivity.getLayoutView(R.layout.find_page_layout);
		pagerParentLayout = pageView.findViewById(R.id.pagerParentLayout);
		pagerGroup = (ViewGroup) pageView.findViewById(R.id.pagerGroup);
		pageAdapter = new FindPagerAdapter(pageViews);
		viewPager = (ViewPager) pageView.findViewById(R.id.moviePager);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// 这里设置pager布局的高度 宽高比为8:3
		DisplayMetrics metric = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// The integer division runs first: a width of 1080 gives 1080 / 8 = 135, then 135 * 3 =
		// 405 pixels.
		pagerParentLayout.getLayoutParams().height = width / 8 * 3;

		initPager();

		listView.addHeaderView(pageView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the banner header, and positions past the data are ignored;
				// position-1 maps to the data index.
				if (position - 1 < 0 || position - 1 >= lists.size()) {
					return;
				}
				Intent intent = new Intent(baseActivity, TalkActivity.class);
				intent.putExtra(TALK_INFO, adapter.getItem(position-1));
				startActivity(intent);
			}
		});

		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLeadMore() {
				page++;
				flag = 2;
				requestEmit();
			}
		});

		requestEmit();
	}

	public void requestEmit() {
		DiuPinHttpManage.getInstance().getTalkList(page,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						// Only a first-page response clears old rows; the clear happens before the
						// status check.
						if (page == 1) {
							lists.clear();
						}

						if (flag == 2) {
							listView.onLeadMoreComplete();
						}

						TalkList talkList = (TalkList) response;
						if (talkList.getS() == 1) {
							if (talkList.getD() != null
									&& talkList.getD().getData() != null
									&& talkList.getD().getData().size() != 0) {
								lists.addAll(talkList.getD().getData());
								adapter.notifyDataSetChanged();
							} else {
								// An empty page leaves the list unchanged and shows an end-of-list
								// footer message.
								listView.setFooterText("没有更多数据");
							}
						} else {
							baseActivity.showMsg(talkList.getErr_str());
						}
					}

					@Override
					public void onNetDisconnect() {
						onLoadFailed("网络连接失败");
					}

					@Override
					public void onError(String error) {
						onLoadFailed(error);
					}
				});
	}

	/**
	 * On a failed load-more, page is stepped back so the next load-more asks for the same page
	 * again; for example, page 3 fails, page returns to 2, and the next load-more sends 3. The
	 * page > 1 guard keeps page at least 1.
	 */
	private void onLoadFailed(String msg) {
		if (flag == 2) {
			listView.onLeadMoreComplete();
			if (page > 1) {
				page--;
			}
		}
		baseActivity.showMsg(msg);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			timerIndex = arg0;
			// Maps the pager position to a slide index, for example position 201 with 4 slides
			// gives 1. The loop then marks that dot selected and every other dot unselected.
			currentIndex = arg0 % pageList.size();
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[currentIndex]
						.setBackgroundResource(R.drawable.guide_select_true);
				if (currentIndex != i) {
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				}
			}
		}
	}

	public void initPager() {
		if (pageList == null
				|| pageList.size() == 0) {
			return;
		}
		pagerGroup.removeAllViews();
		pageViews.clear();
		currentIndex = 0;

		List<FindPage> tempList = new ArrayList<FindPage>();
		int pagesize = pageList.size();
		if (pagesize > 1) {
			tempList.addAll(pageList);
		} else {
			tempList.addAll(pageList);
		}
		for (int i = 0; i < tempList.size(); i++) {
			ImageView imageView = new ImageView(baseActivity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader.displayImage(tempList.get(i).getPic(), imageView, options);
			imageView.setTag(tempList.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FindPage findPage = (FindPage) v.getTag();
					Intent intent = new Intent(baseActivity, WebActivity.class);
					intent.putExtra("url", findPage.getUrl());
					startActivity(intent);
				}
			});
			pageViews.add(imageView);
		}
		// One indicator dot per slide, each 20 by 20 pixels with a 10-pixel right margin; the
		// first starts selected.
		mGuideImageViews = new ImageView[pageList.size()];
		for (int i = 0; i < pageList.size(); i++) {
			mGuideCurSelect = new ImageView(baseActivity);
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(20, 20);
			rl.setMargins(0, 0, 10, 0);
			mGuideCurSelect.setLayoutParams(rl);
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			mGuideImageViews[i] = mGuideCurSelect;
			if (i == 0) {
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_true);
			} else {
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_false);
			}
			pagerGroup.addView(mGuideImageViews[i]);
		}

		// With a single slide the dots are hidden and, below, no timer runs.
		if (pageList.size() <= 1) {
			pagerGroup.setVisibility(View.GONE);
		} else {
			pagerGroup.setVisibility(View.VISIBLE);
		}
		pageAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(pagesize > 1 ? pagesize * 50 : 0);

		if (pageList.size() > 1) {
			// 定时自动滚动
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs off the main thread, so it only posts a message; mHandler
					// changes the pager. When isNextTime is set, one tick is skipped and the flag
					// is cleared.
					if (isAutoSroll) {
						if (isNextTime) {
							isNextTime = false;
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			}, 3 * 1000, 3 * 1000);
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
}
