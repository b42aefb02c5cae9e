/*
 * Shows a follow list or a fans list, chosen by an intent extra, in a refresh list that pages
 * twenty users per request. requestFollowOrFansUsers fetches a page using the last loaded user's
 * id as a cursor. Its callback appends to mFollowOrFansUserList, the one list the adapter reads,
 * while isFirstLoadData and isRefresh decide whether to clear it and which list indicator to end.
 * An empty follow list swaps the list for a RecommendUserFragment, whose onFollow callback removes
 * it and reloads. Each row's button flips the follow state at once and sends the change, reverting
 * if the server rejects it.
 */
package com.lorvinex.diupin.userData;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.FansUsers;
import com.lorvinex.diupin.entity.FollowUsers;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.view.RefreshListView;
import com.lorvinex.diupin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowOrFansListActivity extends BaseActivity implements
		RefreshListView.OnRefreshListener, RecommendUserFragment.FollowListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key read in initialize(). It holds TYPE_FOLLOW or TYPE_FANS and defaults to
	 * TYPE_FOLLOW when absent.
	 */
	public static final String EXTRA_CONTENT_TYPE = "content_type";

	public static final int TYPE_FOLLOW = 1;
	public static final int TYPE_FANS = 2;

	/**
	 * A value other than the two types gets the fans title and sends no request.
	 */
	private int mContentType = TYPE_FOLLOW;

	@Bind(R.id.tv_title)
	TextView mTitle;

	@Bind(R.id.follow_list_view)
	RefreshListView mListView;

	@Bind(R.id.empty_view)
	View mEmptyView;

	private FollowListAdapter mAdapter;
	private RecommendUserFragment mRecommendUserFragment;

	/**
	 * True while the latest request is a pull refresh, false for load-more. It is set before each
	 * request and read again when the reply arrives, to choose which indicator to end and whether
	 * to clear the list.
	 */
	private boolean isRefresh;
	/**
	 * True until a first load fails, or succeeds with anything but an empty follow list. A first
	 * load neither clears the list nor ends an indicator. The flag stays true while
	 * recommendations are shown, so the reload from onFollow also counts as a first load.
	 */
	private boolean isFirstLoadData;

	/**
	 * The adapter's only data source. Each page reply appends to it, and it is cleared only on a
	 * refresh after the first load.
	 */
	private List<UserInfo> mFollowOrFansUserList = new ArrayList<UserInfo>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_follow_list;
	}

	@Override
	protected void initView() {
		// Binds the @Bind fields through the generated binder before any of them is used. The
		// title and empty-view choice rely on mContentType already holding the intent's value.
		ButterKnife.bind(this);

		mTitle.setText(mContentType == TYPE_FOLLOW ? "我的关注" : "我的粉丝");

		mAdapter = new FollowListAdapter();
		mListView.setDividerHeight(1);
		mListView.setAdapter(mAdapter);
		mListView.setonRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// Only the fans list uses the empty view; an empty follow list is replaced by
		// recommendations instead.
		if (mContentType == TYPE_FANS) {
			mListView.setEmptyView(mEmptyView);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initialize() {
		mContentType = getIntent()
				.getIntExtra(EXTRA_CONTENT_TYPE, TYPE_FOLLOW);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Marks the coming reply as a first load, so it neither clears the list nor ends a refresh
		// or load-more indicator.
		isFirstLoadData = true;
		requestFollowOrFansUsers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the clicked position, so position 1 maps to the first user in the
		// list.
		UserInfo userInfo = mAdapter.getItem(position - 1);
		Intent intent = new Intent(this, UserInfoDataActivity.class);
		intent.putExtra("userId", userInfo.getUid());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		requestFollowOrFansUsers();
	}

	@Override
	public void onLeadMore() {
		isRefresh = false;
		requestFollowOrFansUsers();
	}

	@Override
	public void onFollow(List<UserInfo> followUsers) {
		// Reloads as a first load, removes the recommendation fragment and shows the list again.
		// The cursor is 0 because isFirstLoadData is true, whatever isRefresh holds.
		isFirstLoadData = true;
		requestFollowOrFansUsers();

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().remove(mRecommendUserFragment).commit();
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the list and puts a new RecommendUserFragment into content_view, with this activity as
	 * its follow callback. It replaces any fragment already there, otherwise it adds one.
	 */
	private void addRecommendFragment() {
		mListView.setVisibility(View.GONE);

		mRecommendUserFragment = new RecommendUserFragment();
		mRecommendUserFragment.setFollowListener(FollowOrFansListActivity.this);
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content_view) != null) {
			fm.beginTransaction()
					.replace(R.id.content_view, mRecommendUserFragment)
					.commit();
		} else {
			fm.beginTransaction()
					.add(R.id.content_view, mRecommendUserFragment).commit();
		}
	}

	class FollowListAdapter extends BaseAdapter {

		/**
		 * Shows user_empty_icon for a missing, loading or failed avatar, and caches images in
		 * memory and on disk.
		 */
		private DisplayImageOptions mOptions;

		public FollowListAdapter() {
			mOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.user_empty_icon)
					.showImageOnFail(R.drawable.user_empty_icon)
					.showImageOnLoading(R.drawable.user_empty_icon)
					.cacheInMemory(true).cacheOnDisk(true).build();

		}

		@Override
		public int getCount() {
			return mFollowOrFansUserList.size();
		}

		@Override
		public UserInfo getItem(int position) {
			return mFollowOrFansUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag; a new holder is inflated and
			// tagged only when convertView is null.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_follow_or_fans, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			initItemView(viewHolder, getItem(position));

			return convertView;
		}

		private void initItemView(ViewHolder viewHolder, UserInfo userInfo) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
					viewHolder.mHead, mOptions);
			viewHolder.mName.setText(userInfo.getNickname());
			viewHolder.mSign.setText(userInfo.getSign());
			// The button carries its row's UserInfo as its tag, so one shared listener can tell
			// which user was tapped.
			viewHolder.mFollowBtn.setTag(userInfo);
			viewHolder.mFollowBtn.setOnClickListener(mFollowBtnClickListener);

			// A value of 0 shows the follow button. Any other value shows "followed" in the follow
			// list or "mutual follow" in the fans list, and the button stays clickable in all
			// three states.
			if (userInfo.getIs_attentioned() == 0) {
				viewHolder.mFollowBtn
						.setBackgroundResource(R.drawable.follow_btn_selector);
				viewHolder.mFollowBtn.setClickable(true);
				viewHolder.mBtnIcon
						.setImageResource(R.drawable.ic_add_follow_text);
				viewHolder.mBtnText.setText("关注");
				viewHolder.mBtnText.setTextColor(getResources().getColor(
						R.color.home_tab_selected));
			} else {
				if (mContentType == TYPE_FOLLOW) {
					viewHolder.mFollowBtn
							.setBackgroundResource(R.drawable.has_followed_btn_bg);
					viewHolder.mFollowBtn.setClickable(true);
					viewHolder.mBtnIcon
							.setImageResource(R.drawable.ic_has_follow_text);
					viewHolder.mBtnText.setText("已关注");
					viewHolder.mBtnText.setTextColor(getResources().getColor(
							R.color.text_shallow_content));
				} else {
					viewHolder.mFollowBtn
							.setBackgroundResource(R.drawable.has_followed_btn_bg);
					viewHolder.mFollowBtn.setClickable(true);
					viewHolder.mBtnIcon
							.setImageResource(R.drawable.ic_follow_eachother_text);
					viewHolder.mBtnText.setText("互关注");
					viewHolder.mBtnText.setTextColor(getResources().getColor(
							R.color.text_shallow_content));
				}

			}
		}

		private View.OnClickListener mFollowBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo userInfo = (UserInfo) v.getTag();
				// Only 1 counts as followed here; any other value triggers a follow.
				if (userInfo.getIs_attentioned() == 1) {
					requestUnfollowUser(userInfo);
				} else {
					requestFollowUser(userInfo);
				}
			}

		};
	}

	static class ViewHolder {
		@Bind(R.id.iv_head)
		RoundImageView mHead;

		@Bind(R.id.btn_follow)
		LinearLayout mFollowBtn;

		@Bind(R.id.iv_btn_icon)
		ImageView mBtnIcon;

		@Bind(R.id.tv_btn_text)
		TextView mBtnText;

		@Bind(R.id.tv_name)
		TextView mName;

		@Bind(R.id.tv_sign)
		TextView mSign;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private void requestFollowOrFansUsers() {
		OnHttpResponseListener httpResponseListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object result, boolean isCache) {
				BaseEntity baseEntity = (BaseEntity) result;
				if (baseEntity.getS() < 1) {
					showMsg(baseEntity.getErr_str());
					resetListViewState();
				} else {
					List<UserInfo> userInfoList = null;
					// Every user in the follow list is followed, so is_attentioned is forced to 1.
					// Fans keep the server's value.
					if (mContentType == TYPE_FOLLOW) {
						FollowUsers followUsers = (FollowUsers) baseEntity;
						if (followUsers.getD() != null) {
							userInfoList = followUsers.getD().getData();

							if (userInfoList != null && userInfoList.size() > 0) {
								for (UserInfo userInfo : userInfoList) {
									userInfo.setIs_attentioned(1);
								}
							}
						}

					} else if (mContentType == TYPE_FANS) {
						FansUsers fansUsers = (FansUsers) baseEntity;
						if (fansUsers.getD() != null) {
							userInfoList = fansUsers.getD().getData();
						}
					}

					// A refresh after the first load replaces the list; a first load or a
					// load-more appends to it.
					if (!isFirstLoadData && isRefresh) {
						mFollowOrFansUserList.clear();
					}

					if (userInfoList != null) {
						mFollowOrFansUserList.addAll(userInfoList);
						mAdapter.notifyDataSetChanged();
					}

					// An empty follow list on a first load shows recommendations and leaves
					// isFirstLoadData true. Any other first load clears the flag without ending an
					// indicator.
					if (isFirstLoadData) {
						if (mFollowOrFansUserList.size() == 0
								&& mContentType == TYPE_FOLLOW) {
							addRecommendFragment();
						} else {
							isFirstLoadData = false;
						}
					} else {
						// Later replies end the indicator that matches the request. An empty
						// follow list after a refresh also shows recommendations.
						if (isRefresh) {
							if (mFollowOrFansUserList.size() == 0
									&& mContentType == TYPE_FOLLOW) {
								addRecommendFragment();
							}
							mListView.onRefreshComplete();
						} else {
							mListView.onLeadMoreComplete();
						}
					}
				}
			}

			@Override
			public void onError(String errorMsg) {
				resetListViewState();
			}

			@Override
			public void onNetDisconnect() {
				resetListViewState();
			}
		};

		// The cursor is 0 for a first load or a refresh; otherwise it is the id of the last loaded
		// user. For example, 20 loaded users whose last id is 57 send 57. A load-more on an empty
		// list sends 0.
		int id = 0;
		if (!isFirstLoadData && !isRefresh) {
			if (mFollowOrFansUserList.size() == 0) {
				id = 0;
			} else {
				id = mFollowOrFansUserList.get(mFollowOrFansUserList.size() - 1)
						.getId();
			}
		}
		if (mContentType == TYPE_FOLLOW) {
			UserHttpManage.getInstance().getFollowUsers(id, 20,
					null, httpResponseListener);
		} else if (mContentType == TYPE_FANS) {
			UserHttpManage.getInstance().getFansUsers(id, 20,
					null, httpResponseListener);
		}
	}

	/**
	 * Updates the row at once, then reverts is_attentioned to 0 only if the server answers with s
	 * below 1.
	 */
	private void requestFollowUser(final UserInfo userInfo) {
		userInfo.setIs_attentioned(1);
		mAdapter.notifyDataSetChanged();
		showMsg("已关注");

		UserHttpManage.getInstance().followUsers(new int[] { userInfo.getUid() },
				true, new OnHttpResponseListenerAdapter() {
					@Override
					public void onSucces(Object result, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) result;
						if (baseEntity.getS() < 1) {
							showMsg(baseEntity.getErr_str());
							userInfo.setIs_attentioned(0);
							mAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	/**
	 * Same pattern as requestFollowUser, but with false as the follow flag; a rejected unfollow
	 * restores 1. The user stays in the list and shows the follow button.
	 */
	private void requestUnfollowUser(final UserInfo userInfo) {
		userInfo.setIs_attentioned(0);
		mAdapter.notifyDataSetChanged();
		showMsg("取消关注");

		UserHttpManage.getInstance().followUsers(new int[] { userInfo.getUid() },
				false, new OnHttpResponseListenerAdapter() {
					@Override
					public void onSucces(Object result, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) result;
						if (baseEntity.getS() < 1) {
							showMsg(baseEntity.getErr_str());
							userInfo.setIs_attentioned(1);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Runs on a failed reply. A first load just clears isFirstLoadData so later requests page
	 * normally; otherwise it ends the indicator that the pending request started.
	 */
	private void resetListViewState() {
		if (isFirstLoadData) {
			isFirstLoadData = false;
		} else {
			if (isRefresh) {
				mListView.onRefreshComplete();
			} else {
				mListView.onLeadMoreComplete();
			}
		}
	}
}
