/*
 * Hosts two child fragments in one content view and shows either recommended users or followed
 * videos, depending on whether the first page of followed videos is empty. requestEmit fetches
 * page 0. With data it calls addFragment(2) and passes the items to
 * AttemtionVideoFragment.setLists; with an empty non-cache response it calls addFragment(1). A
 * FragmentPagerAdapter is driven by hand, with no ViewPager, to attach and detach the children.
 * The fragment registers with EventBus in initialize and unregisters in onDestroy, and reacts to
 * login and follow messages.
 */
package com.lorvinex.diupin.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoData;
import com.lorvinex.diupin.entity.event.LoginEventMessage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.userData.RecommendUserFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class AttenTionListFragment extends BaseListFragment {

	FragmentPagerAdapter mFpAdapter;
	
	RelativeLayout mFragmentContent;
	
	private FragmentManager mFgManager;
	
	/**
	 * Keys "1" and "2" are the string forms of the ids addFragment receives; getItem looks up
	 * arg0+"", so only ids 1 and 2 resolve to a fragment.
	 */
	private HashMap<String, Fragment> mFragmentMap;
	
	RecommendUserFragment recommendUserFragment;
	
	AttemtionVideoFragment attemtionVideoFragment;
	
	boolean isInit = false;
	
	int curIndex;
	
	private boolean isFirstShowRecommend = true;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_attention_list;
	}

	@Override
	protected void initialize() {
		mFragmentMap = new HashMap<String, Fragment>();
		mFgManager = getChildFragmentManager();
		
		mFpAdapter = new FragmentPagerAdapter(mFgManager) {
			
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}
			
			@Override
			public Fragment getItem(int arg0) {
				return mFragmentMap.get(arg0+"");
			}
		};
		
		attemtionVideoFragment = new AttemtionVideoFragment();
		recommendUserFragment = new RecommendUserFragment();
		// Following someone from the recommendations re-runs the check, so the video list can
		// replace them once it has data.
		recommendUserFragment.setFollowListener(new RecommendUserFragment.FollowListener() {
			
			@Override
			public void onFollow(List<UserInfo> userInfos) {
				requestEmit();
			}
		});
		mFragmentMap.put("1", recommendUserFragment);
		mFragmentMap.put("2", attemtionVideoFragment);
		EventBus.getDefault().register(this);
	}

	public void onEvent(LoginEventMessage loginEventMessage) {
		if (attemtionVideoFragment != null && recommendUserFragment != null) {
			attemtionVideoFragment.referData();
			if (recommendUserFragment.isAdded()) {
				// A login event always refreshes the video list; the recommendations reload only
				// when they are attached and the user logged in.
				if (loginEventMessage.isLogin) {
					recommendUserFragment.invalidata();
				}
			}
		}
	}
	
	public void onEvent(AttentionMessage attentionMessage) {
		if (attentionMessage.getAttention() > 0) {
			// Only while recommendations are shown (curIndex 1) does a positive follow count
			// trigger a re-check.
			if (curIndex == 1) {
				requestEmit();
			}
		}
	}

	@Override
	public void setInit() {
		super.setInit();
		if (!isInit) {
			requestEmit();
			isInit = true;
		}
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		
	}
	
	public void requestEmit() {
		VideoHttpManage.getInstance().attentionVideo(0,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						VideoData videoData = (VideoData) response;
						if (videoData.getS() == 1) {
							if (videoData.getD() != null
									&& videoData.getD().getData() != null
									&& videoData.getD().getData().size() != 0) {
								addFragment(2);
								attemtionVideoFragment.setLists(videoData.getD().getData());
							} else {
								// Empty cached responses never switch views; only a non-cache
								// empty response shows recommendations.
								if (!isCache) {
									// The first time recommendations appear, they are not
									// invalidated; each later switch back calls invalidata to
									// reload them.
									if (isFirstShowRecommend) {
										isFirstShowRecommend = false;
										addFragment(1);
									}else {
										addFragment(1);
										recommendUserFragment.invalidata();
									}
								}
							}
						}
					}

					@Override
					public void onError(String error) {

					}

					@Override
					public void onNetDisconnect() {

					}
				});
	}
	
	@Override
	protected void initView() {
		mFragmentContent = (RelativeLayout) findViewById(R.id.content);
	}
	
	public void addFragment(int id) {
		// curIndex 0 means nothing is shown yet. Switching from 1 to 2 detaches fragment 1 before
		// fragment 2 is instantiated; asking for the current id again simply reattaches it.
		if (curIndex != 0 && curIndex != id) {
			mFpAdapter.destroyItem(mFragmentContent, curIndex, mFragmentMap.get(curIndex + ""));
		}
		curIndex = id;
		Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
		// setPrimaryItem marks the shown fragment as user-visible, and finishUpdate commits the
		// pending fragment transaction; without it the attach and detach would not run.
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		mFpAdapter.finishUpdate(mFragmentContent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void goTop() {
		super.goTop();
		attemtionVideoFragment.goTop();
	}
	
	@Override
	public void referData() {
		super.referData();
		attemtionVideoFragment.referData();
	}
}
