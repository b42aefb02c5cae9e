/*
 * Shows a user's profile header above a three-page ViewPager of list fragments, and slides that
 * header up as the current page's list scrolls. The three fragments are created in initialize from
 * the intent's uid, and each one reports list scrolls back through onHeaderScroll. onHeaderScroll
 * turns those scrolls into a negative top margin on the header. The user info comes from a network
 * request, or from the saved bundle when the screen is restored, and it fills the header and the
 * tab labels. Tab clicks move the pager, and every page selection goes through changeTabState,
 * which moves the highlight to the matching tab.
 */
package com.lorvinex.diupin.userData;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.UserDataRes;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.until.UserDataManager;
import com.lorvinex.diupin.view.RoundImageView;

public class UserDataActivity2 extends BaseActivity implements View.OnClickListener, HeaderScrollListener {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NICKNAME = "nickname";
    /**
     * Bundle key under which mUserInfo is saved, so a restored screen can rebuild its header
     * without a new request.
     */
    private static final String KEY_SAVE_USER_INFO = "user_info";
    private static final String TAG = UserDataActivity2.class.getSimpleName();

    /**
     * Each page fragment is made once in initialize; PagerAdapter.getItem hands these same
     * instances to the pager.
     */
    private PostListFragment mPostFragment;
    private SharedListFragment mSharedFragment;
    private CommentListFragment mCommentFragment;

    private View mUserDetailView;
    private RoundImageView mHeadView;
    private TextView mNicknameView;
    private TextView mNumView;
    private TextView mSignView;
    private View mTabsViewGroup;
    private View mTab1;
    private View mTab2;
    private View mTab3;
    /**
     * Holds the tabs in page order, so onPageSelected can map a page index straight to its tab
     * view.
     */
    private View[] mTabArray;
    private ViewPager mViewPager;

    private int mUid;
    private String mNickname;
    private UserInfo mUserInfo;

    /**
     * Heights in pixels that bound the header's slide: it moves up by at most mDetailHeight, which
     * leaves the tab strip of height mTabHeight still showing.
     */
    private int mDetailHeight;
    private int mTabHeight;
    /**
     * Current top margin of the header, always zero or negative; it keeps its last value when a
     * scroll falls outside both ranges in onHeaderScroll.
     */
    private int mDetailViewScrollY;
    /**
     * Tab that currently shows the highlighted style, or null before the first selection.
     */
    private View mSelectTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data2;
    }

    @Override
    protected void initView() {
        mUserDetailView = findViewById(R.id.user_detail_view);
        mHeadView = (RoundImageView) mUserDetailView.findViewById(R.id.iv_head);
        mNicknameView = (TextView) mUserDetailView.findViewById(R.id.tv_name);
        mNumView = (TextView) mUserDetailView.findViewById(R.id.tv_num);
        mSignView = (TextView) mUserDetailView.findViewById(R.id.tv_sign);
        mTabsViewGroup = mUserDetailView.findViewById(R.id.group_tabs);

        mTab1 = mTabsViewGroup.findViewById(R.id.tab1);
        mTab2 = mTabsViewGroup.findViewById(R.id.tab2);
        mTab3 = mTabsViewGroup.findViewById(R.id.tab3);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTabArray = new View[3];
        mTabArray[0] = mTab1;
        mTabArray[1] = mTab2;
        mTabArray[2] = mTab3;

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 2 with three pages keeps every page alive, so each one may report scrolls
        // even while it is off screen.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter's getItem reads the fragment fields, so initialize must have created the
        // fragments before the pager asks for its first page.
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new PagerChangeListener());
    }

    @Override
    protected void initialize() {
        mDetailHeight = getResources().getDimensionPixelOffset(R.dimen.user_detail_height);
        mTabHeight = getResources().getDimensionPixelOffset(R.dimen.user_tab_height);

        // A missing uid becomes -1, and that value is passed unchanged to the fragments and to the
        // request.
        mUid = getIntent().getIntExtra(EXTRA_UID, -1);
        mNickname = getIntent().getStringExtra(EXTRA_NICKNAME);

        mPostFragment = PostListFragment.newInstance(mUid);
        mSharedFragment = SharedListFragment.newInstance(mUid);
        mCommentFragment = CommentListFragment.newInstance(mUid);

        // The fragments call back into onHeaderScroll, which needs each one's page position to
        // ignore scrolls from pages that are not shown.
        mPostFragment.setHeaderScrollListener(this);
        mSharedFragment.setHeaderScrollListener(this);
        mCommentFragment.setHeaderScrollListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore the header is rebuilt from the bundle with no request. If the screen was saved
        // before its data came, the data is requested again.
        if (savedInstanceState != null) {
            mUserInfo = (UserInfo) savedInstanceState.getSerializable(KEY_SAVE_USER_INFO);
            if (mUserInfo != null) {
                initUserData();
            } else {
                getUserData();
            }
        } else {
            getUserData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mUserInfo may still be null here if the request has not returned; onCreate then asks for
        // the data again.
        outState.putSerializable(KEY_SAVE_USER_INFO, mUserInfo);
    }


    @Override
    public void onHeaderScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount, int pagePosition) {
        // With no child row there is no offset to measure, so the header is left where it is.
        View c = view.getChildAt(0);
        if (c == null) {
            return;
        }

        // Only the visible page may move the header; scroll events from the off-screen pages are
        // dropped.
        if (mViewPager.getCurrentItem() != pagePosition) {
            return;
        }

        // While the first row is on screen, its top offset tells how far the list has scrolled.
        if (firstVisibleItem == 0) {
            int top = c.getTop();

            // Example with mDetailHeight 200 and mTabHeight 40: a top of -50 gives a margin of
            // -50, and a top of -220 is clamped to -200 so the tabs stay visible; a top of -300
            // matches neither range and keeps the old margin.
            if (top <= 0 && top >= -mDetailHeight) {
                mDetailViewScrollY = top;
            } else if (top < -mDetailHeight && top >= -(mDetailHeight + mTabHeight)) {
                mDetailViewScrollY = -mDetailHeight;
            }

            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mUserDetailView.getLayoutParams();
            marginLayoutParams.topMargin = mDetailViewScrollY;
            mUserDetailView.setLayoutParams(marginLayoutParams);
        } else {
            // Once the first row has scrolled away, the header is pinned fully up with only the
            // tabs showing.
            mDetailViewScrollY = -mDetailHeight;
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mUserDetailView.getLayoutParams();
            marginLayoutParams.topMargin = mDetailViewScrollY;
            mUserDetailView.setLayoutParams(marginLayoutParams);
        }
    }

    private void initUserData() {
        if (mUserInfo != null) {
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), mHeadView);
            mNicknameView.setText(mUserInfo.getNickname());
            // An empty signature clears the line; otherwise the text gets a label prefix.
            mSignView.setText(TextUtils.isEmpty(mUserInfo.getSign()) ?
                    "" : "个性签名：" + mUserInfo.getSign());
            // Each tab shows its label followed by the count, and a count of 0 shows the label
            // alone, e.g. an add_num of 5 gives "帖子 5".
            if (mUserInfo.getDiupin_num() != null) {
                ((TextView) mTab1.findViewById(R.id.tab1_text)).setText("帖子 " + (mUserInfo.getDiupin_num().getAdd_num() == 0 ? "" : mUserInfo.getDiupin_num().getAdd_num()));
                ((TextView) mTab2.findViewById(R.id.tab2_text)).setText("分享 " + (mUserInfo.getDiupin_num().getShare_num() == 0 ? "" : mUserInfo.getDiupin_num().getShare_num()));
                ((TextView) mTab3.findViewById(R.id.tab3_text)).setText("评论 " + (mUserInfo.getDiupin_num().getComment_num() == 0 ? "" : mUserInfo.getDiupin_num().getComment_num()));
            }
            // Marks the first tab as the selected one each time the header is filled.
            changeTabState(mTab1);
        }
    }

    private void getUserData() {
        UserHttpManage.getInstance().getUserDataDetail(mUid, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                UserDataRes res = (UserDataRes) object;
                // A status other than 1 counts as failure, and the server's error string is shown.
                if (res.getS() != 1) {
                    showMsg(res.getErr_str());
                } else {
                    UserInfo info = res.getD();
                    if (info != null) {
                        mUserInfo = info;
                        initUserData();
                        // After filling the header, the fresh info is also handed to
                        // UserDataManager.
                        UserDataManager.getInstance().updateUserData(info);
                    }
                }
            }

            @Override
            public void onError(String errorString) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    private void changeTabState(View tabView) {
        // Selecting the tab that is already selected does nothing. Otherwise the previous tab goes
        // back to the light text color with its underline hidden.
        if (mSelectTab != tabView) {
            if (mSelectTab != null) {
                // The label and the underline are found by view tags held in string resources, so
                // every tab layout must carry both tags.
                TextView textView = (TextView) mSelectTab.findViewWithTag(getString(R.string.user_detail_tab_tag_text));
                View line = mSelectTab.findViewWithTag(getString(R.string.user_detail_tab_tag_line));
                textView.setTextColor(getResources().getColor(R.color.text_shallow_content));
                line.setVisibility(View.GONE);
            }

            TextView textView = (TextView) tabView.findViewWithTag(getString(R.string.user_detail_tab_tag_text));
            View line = tabView.findViewWithTag(getString(R.string.user_detail_tab_tag_line));
            textView.setTextColor(getResources().getColor(R.color.text_deep_content));
            line.setVisibility(View.VISIBLE);
            mSelectTab = tabView;
        }
    }

    private void onClickTab1() {
        mViewPager.setCurrentItem(0);
    }

    private void onClickTab2() {
        mViewPager.setCurrentItem(1);
    }

    private void onClickTab3() {
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to a pager index; the highlight itself then changes through
        // PagerChangeListener.onPageSelected.
        switch (v.getId()) {
            case R.id.tab1: {
                onClickTab1();
                break;
            }
            case R.id.tab2: {
                onClickTab2();
                break;
            }
            case R.id.tab3: {
                onClickTab3();
                break;
            }
            default:
                break;
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            UserListFragment fragment;
            switch (position) {
                case 0: {
                    fragment = mPostFragment;
                    break;
                }
                case 1: {
                    fragment = mSharedFragment;
                    break;
                }
                case 2: {
                    fragment = mCommentFragment;
                    break;
                }
                // Any index outside 0..2 falls back to the post list, though getCount only ever
                // offers three pages.
                default: {
                    fragment = mPostFragment;
                }
            }
            // Records which page the fragment is on, so onHeaderScroll can compare it with the
            // pager's current item.
            fragment.setPagePosition(position);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the fragment manager restored was not made by getItem, so it gets the header
            // listener and its position here.
            UserListFragment item = (UserListFragment) super.instantiateItem(container, position);
            item.setHeaderScrollListener(UserDataActivity2.this);
            item.setPagePosition(position);
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    private class PagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page index and tab index match, so the selected page's tab is highlighted.
            changeTabState(mTabArray[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
