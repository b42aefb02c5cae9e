/*
 * Shows one user's profile header above a list that switches between three paged feeds: posts,
 * shares and comments. The user id comes from the launching intent, and the profile is either
 * restored from saved state or fetched over the network; showing it selects the posts tab, which
 * starts the first page load. Each tab has its own list, adapter, first-load flag and has-more
 * flag, all sharing one RefreshListView, and mDataType records which tab is on screen. Responses
 * arrive through LoadDataFromNetListener, which appends to the list of the tab that made the
 * request and updates the screen only if that tab is still shown.
 */
package com.lorvinex.diupin.userData;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.detail.DiuPinDetailActivity;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.entity.UserDataRes;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.until.UserDataManager;
import com.lorvinex.diupin.view.RefreshListView;
import com.lorvinex.diupin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class UserDataActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Inflated header holding the avatar, name, counts, signature and tab row; it scrolls with the
	 * list instead of sitting above it.
	 */
	private View mUserDetailView;

	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_NICKNAME = "nickname";
	private RoundImageView mHeadView;
	private TextView mNicknameView;
	private TextView mNumView;
	private TextView mSignView;
	private TextView mEmptyView;
	private RefreshListView mListView;
	private View mTabsViewGroup;
	private View mTab1;
	private View mTab2;
	private View mTab3;

	private int mUid;
	private String mNickname;

	private static final String KEY_SAVE_USER_INFO = "user_info";
	private UserInfo mUserInfo;

	private VideoAdapter mPostAdapter;
	private VideoAdapter mSharedAdapter;
	private VideoAdapter mCommentAdapter;

	/**
	 * Page size sent with every request; a page shorter than this marks that feed as having no
	 * more items.
	 */
	final private int pagesize = 10;
	private List<DiuPinInfo> mPostList = new ArrayList<>();
	private List<DiuPinInfo> mSharedList = new ArrayList<>();
	private List<DiuPinInfo> mCommentList = new ArrayList<>();

	/**
	 * Measured once after layout; used to centre the empty view in the space below the header.
	 */
	private int mListViewHeight;
	private int mUserViewHeight;

	private boolean isFirstLoadPost = true;
	private boolean isFirstLoadShared = true;
	private boolean isFristLoadComment = true;
	private boolean isPostHasMore = true;
	private boolean isSharedHasMore = true;
	private boolean isCommentHasMore = true;
	private View mSelectTab;
	/**
	 * Starts at 0, which matches no TYPE_ value, so the first onClickTab1 call passes its guard
	 * and loads posts.
	 */
	private int mDataType;
	private static final int TYPE_POST = 1;
	private static final int TYPE_SHARED = 2;
	private static final int TYPE_COMMENT = 3;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_data;
	}

	@Override
	protected void initView() {
		mUserDetailView = View.inflate(this, R.layout.item_user_detail, null);
		mHeadView = (RoundImageView) mUserDetailView.findViewById(R.id.iv_head);
		mNicknameView = (TextView) mUserDetailView.findViewById(R.id.tv_name);
		mNumView = (TextView) mUserDetailView.findViewById(R.id.tv_num);
		mSignView = (TextView) mUserDetailView.findViewById(R.id.tv_sign);

		mEmptyView = (TextView) findViewById(R.id.empty_view);

		mTabsViewGroup = mUserDetailView.findViewById(R.id.group_tabs);
		mTab1 = mTabsViewGroup.findViewById(R.id.tab1);
		mTab2 = mTabsViewGroup.findViewById(R.id.tab2);
		mTab3 = mTabsViewGroup.findViewById(R.id.tab3);

		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.removeHeaderView();
		// The profile is added as a non-selectable header, so list positions and footer handling
		// treat it as part of the list.
		mListView.addHeaderView(mUserDetailView, null, false);
		mPostAdapter = new VideoAdapter(this, mPostList);
		mSharedAdapter = new VideoAdapter(this, mSharedList);
		mCommentAdapter = new VideoAdapter(this, mCommentList);
		mListView.setAdapter(mPostAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the list's own position mapping, so the header
				// offset is already accounted for and the item matches the tapped row.
				DiuPinInfo diuPinInfo = (DiuPinInfo) mListView.getItemAtPosition(position);
				Intent intent = new Intent(UserDataActivity.this, DiuPinDetailActivity.class);
				intent.putExtra("dpInfo", diuPinInfo);
				startActivityForResult(intent, 1);
			}
		});
		mListView.setonRefreshListener(new RefreshListView.SimpleRefreshListener() {

			@Override
			public void onLeadMore() {
				// Load-more goes to whichever feed is currently displayed, using that feed's last
				// item as the cursor.
				switch (mDataType) {
				case TYPE_POST:
					loadPosts();
					break;

				case TYPE_SHARED:
					loadShared();
					break;

				case TYPE_COMMENT:
					loadComment();
					break;

				}

			}
		});
		// Heights are only known after the first layout pass, so they are read in a global layout
		// callback rather than in initView.
		final ViewTreeObserver viewTreeObserver = mListView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mUserViewHeight = mUserDetailView.getHeight();
				mListViewHeight = mListView.getHeight();
				if(viewTreeObserver.isAlive()){
					if(Build.VERSION.SDK_INT>=16){
						viewTreeObserver.removeOnGlobalLayoutListener(this);
					}
				}
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
				// Example: a 1200px list with a 400px header gives a bottom margin of 400px.
				layoutParams.bottomMargin = (mListViewHeight-mUserViewHeight)/2;
			}
		});
	}

	@Override
	protected void initialize() {
		// -1 when the extra is absent; getUserData sends whatever value is here.
		mUid  = getIntent().getIntExtra(EXTRA_UID, -1);
		mNickname = getIntent().getStringExtra(EXTRA_NICKNAME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored profile is shown without a network call; otherwise, or when none was saved,
		// it is fetched. getUserData reads mUid, so initialize must already have run.
		if(savedInstanceState!=null){
			mUserInfo = (UserInfo) savedInstanceState.getSerializable(KEY_SAVE_USER_INFO);
			if(mUserInfo!=null){
				initUserData();
			}else{
				getUserData();
			}
		}else{
			getUserData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the profile is saved; the three feed lists start empty again after recreation.
		outState.putSerializable(KEY_SAVE_USER_INFO, mUserInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child screen returning result code 1137 with
		// data updates the list of the tab shown now.
		if(resultCode == 1137 && data!=null ){
			// apply the change reported by the detail screen to the current list
			switch (mDataType) {
			case TYPE_POST:
				DiuPinActionConfig.changeList(data, mPostList, mPostAdapter);
				break;
			case TYPE_SHARED:
				DiuPinActionConfig.changeList(data, mSharedList, mSharedAdapter);
				break;
			case TYPE_COMMENT:
				DiuPinActionConfig.changeList(data, mCommentList, mCommentAdapter);
				break;
			}
		}
	}
	
	private void initUserData(){
		if(mUserInfo!=null){
			ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), mHeadView);
			mNicknameView.setText(mUserInfo.getNickname());
			// An empty or null signature clears the line instead of showing the label with nothing
			// after it.
			mSignView.setText(TextUtils.isEmpty(mUserInfo.getSign())?"":"个性签名："+mUserInfo.getSign());
			if(mUserInfo.getDiupin_num()!=null){
				((TextView)mTab1.findViewById(R.id.tab1_text)).setText("帖子 "+ (mUserInfo.getDiupin_num().getAdd_num()==0?"":mUserInfo.getDiupin_num().getAdd_num()));
				((TextView)mTab2.findViewById(R.id.tab2_text)).setText("分享 "+ (mUserInfo.getDiupin_num().getShare_num()==0?"":mUserInfo.getDiupin_num().getShare_num()));
				((TextView)mTab3.findViewById(R.id.tab3_text)).setText("评论 "+ (mUserInfo.getDiupin_num().getComment_num()==0?"":mUserInfo.getDiupin_num().getComment_num()));
			}
			// Selecting the first tab here is what triggers the first posts request.
			onClickTab1();
		}
	}
	
	private void getUserData(){
		UserHttpManage.getInstance().getUserDataDetail(mUid, new OnHttpResponseListener(){

			@Override
			public void onSucces(Object object, boolean isFromCache) {
				UserDataRes res = (UserDataRes) object;
				// Any status other than 1 shows the server's error text and leaves the header
				// empty; network errors are ignored silently.
				if(res.getS()!=1){
					showMsg(res.getErr_str());
				}else{
					UserInfo info = res.getD();
					if(info!=null){
						mUserInfo = info;
						initUserData();
						// The fetched profile is also handed to UserDataManager, in addition to
						// being shown here.
						UserDataManager.getInstance().updateUserData(info);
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

	/**
	 * 加载帖子
	 */
	private void loadPosts(){
		// Cursor for paging: 0 asks for the first page, otherwise the id of the last loaded post.
		// A cursor of 0 also marks the response as a first load.
		int postid;
		if(mPostList.size()==0){
			postid = 0;
		}else{
			postid = mPostList.get(mPostList.size()-1).getId();
		}
		DiuPinHttpManage.getInstance().getNoteList(mUid, pagesize, postid, new LoadDataFromNetListener(postid==0?true:false,mDataType));
	}

	/**
	 * 加载分享
	 */
	private void loadShared(){
		int postid;
		if(mSharedList.size()==0){
			postid = 0;
		}else{
			postid = mSharedList.get(mSharedList.size()-1).getId();
		}
		DiuPinHttpManage.getInstance().getShareList(mUid, pagesize, postid, new LoadDataFromNetListener(postid==0?true:false,mDataType));
	}

	/**
	 * 加载评论 
	 */
	private void loadComment(){
		// Same cursor rule as loadPosts, applied to the comment list.
		int postid;
		if(mCommentList.size()==0){
			postid = 0;
		}else{
			postid = mCommentList.get(mCommentList.size()-1).getId();
		}
		DiuPinHttpManage.getInstance().getCommentList(mUid, pagesize, postid, new LoadDataFromNetListener(postid==0?true:false,mDataType));
	}

	/**
	 * Selected and unselected tabs are told apart by child views found through string tags: the
	 * text colour is switched and the underline shown or hidden. Choosing the tab that is already
	 * selected does nothing.
	 */
	private void changeTabState(View tabSelected){
		if(mSelectTab!=tabSelected){
			if(mSelectTab!=null){
				TextView tv = (TextView) mSelectTab.findViewWithTag(getString(R.string.user_detail_tab_tag_text));
				View view = mSelectTab.findViewWithTag(getString(R.string.user_detail_tab_tag_line));
				tv.setTextColor(getResources().getColor(R.color.text_shallow_content));
				view.setVisibility(View.GONE);
			}
			TextView tv = (TextView) tabSelected.findViewWithTag(getString(R.string.user_detail_tab_tag_text));
			View view = tabSelected.findViewWithTag(getString(R.string.user_detail_tab_tag_line));
			tv.setTextColor(getResources().getColor(R.color.text_deep_content));
			view.setVisibility(View.VISIBLE);
			mSelectTab = tabSelected;
		}
	}

	private void onClickTab1(){
		if(mDataType!=TYPE_POST){
			mDataType = TYPE_POST;
			changeTabState(mTab1);
			mListView.setAdapter(mPostAdapter);
			// The footer follows this feed's own has-more flag, since the previous tab may have
			// added or removed it.
			if(isPostHasMore){
				mListView.addFooterView();
			}else{
				mListView.removeFooterView();
			}
			// The first visit starts a request and the empty view waits for its response; later
			// visits judge emptiness from the list already held.
			if(isFirstLoadPost){
				loadPosts();
				isFirstLoadPost = false;
			}else{
				if(mPostList.size()==0){
					mEmptyView.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setVisibility(View.GONE);
				}
			}	
		}
	}
	/**
	 * Same steps as onClickTab1 for the shares feed.
	 */
	private void onClickTab2(){
		if(mDataType!=TYPE_SHARED){
			mDataType = TYPE_SHARED;
			changeTabState(mTab2);
			mListView.setAdapter(mSharedAdapter);
			if(isSharedHasMore){
				mListView.addFooterView();
			}else{
				mListView.removeFooterView();
			}
			if(isFirstLoadShared){
				loadShared();	
				isFirstLoadShared = false;
			}else{
				if(mSharedList.size()==0){
					mEmptyView.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setVisibility(View.GONE);
				}
			}
		}

	}
	/**
	 * Same steps as onClickTab1 for the comments feed.
	 */
	private void onClickTab3(){
		if(mDataType!=TYPE_COMMENT){
			mDataType = TYPE_COMMENT;
			changeTabState(mTab3);
			mListView.setAdapter(mCommentAdapter);
			if(isCommentHasMore){
				mListView.addFooterView();
			}else{
				mListView.removeFooterView();
			}
			if(isFristLoadComment){
				loadComment();
				isFristLoadComment = false;
			}else{
				if(mCommentList.size()==0){
					mEmptyView.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setVisibility(View.GONE);
				}
			}
		}

	}
	@Override
	public void onClick(View v) {
		// Tab listeners are only attached after a first-page response succeeds, so this is not
		// reached before then.
		switch (v.getId()) {
		case R.id.tab1:
			onClickTab1();
			break;
		case R.id.tab2:
			onClickTab2();
			break;
		case R.id.tab3:
			onClickTab3();
			break;
		}
	}


	/**
	 * Remembers which feed made the request and whether it was a first page, so that a reply
	 * arriving after a tab switch still lands in the right list.
	 */
	private class LoadDataFromNetListener implements OnHttpResponseListener{
		private boolean isFirstLoad;
		private int mType;
		public LoadDataFromNetListener(boolean isFirstLoad,int type){
			this.isFirstLoad = isFirstLoad;
			mType = type;
		}

		@Override
		public void onSucces(Object object, boolean isFromCache) {
			// The footer's loading state is ended for every response, as in the failure paths.
			mListView.onLeadMoreComplete();
			DiuPinData sharedDp = (DiuPinData) object;
			if(sharedDp.getS()!=1){
				showMsg(sharedDp.getErr_str());
			}else{
				// Tabs become clickable only once a first page has loaded successfully.
				if(isFirstLoad){
					mTab1.setOnClickListener(UserDataActivity.this);
					mTab2.setOnClickListener(UserDataActivity.this);
					mTab3.setOnClickListener(UserDataActivity.this);
				}
				List<DiuPinInfo> dp = sharedDp.getD().getData();
				// A null page leaves the list, flags and empty view unchanged.
				if(dp==null) return;
				switch (mType) {
				case TYPE_POST:
					mPostList.addAll(dp);
					// Example: with pagesize 10, a page of 7 items sets the flag to false and the
					// footer is removed; a page of exactly 10 keeps it, and the next request may
					// come back empty.
					if(dp.size()<pagesize){
						isPostHasMore = false;
					}
					// If the user has switched tabs, only the data and flag change here; the
					// adapter is refreshed and footer and empty view are set when that tab is
					// selected again.
					if(mType == mDataType){
						mPostAdapter.notifyDataSetChanged();
						if(!isPostHasMore){
							mListView.removeFooterView();
						}
						// The empty view is shown only when a first page comes back empty; later
						// pages always hide it.
						if(isFirstLoad&&mPostList.size()==0){
							mEmptyView.setVisibility(View.VISIBLE);
						}else{
							mEmptyView.setVisibility(View.GONE);
						}
					}
					break;

				case TYPE_SHARED:
					mSharedList.addAll(dp);
					if(dp.size()<pagesize){
						isSharedHasMore = false;
					}
					if(mType == mDataType){
						mSharedAdapter.notifyDataSetChanged();
						if(!isSharedHasMore){
							mListView.removeFooterView();
						}
						// Same rule as for posts, applied to the share list.
						if(isFirstLoad&&mSharedList.size()==0){
							mEmptyView.setVisibility(View.VISIBLE);
						}else{
							mEmptyView.setVisibility(View.GONE);
						}
					}
					break;
				case TYPE_COMMENT:
					mCommentList.addAll(dp);
					if(dp.size()<pagesize){
						isCommentHasMore = false;
					}
					if(mType == mDataType){
						mCommentAdapter.notifyDataSetChanged();
						if(!isCommentHasMore){
							mListView.removeFooterView();
						}
						// Same rule as for posts, applied to the comment list.
						if(isFirstLoad&&mCommentList.size()==0){
							mEmptyView.setVisibility(View.VISIBLE);
						}else{
							mEmptyView.setVisibility(View.GONE);
						}
					}
					break;
				}
			}
		}

		@Override
		public void onError(String error) {
			// A failed page leaves the has-more flag unchanged, so the footer stays and the user
			// can trigger loading again.
			mListView.onLeadMoreComplete();
		}

		@Override
		public void onNetDisconnect() {
			mListView.onLeadMoreComplete();
		}
	}
}
