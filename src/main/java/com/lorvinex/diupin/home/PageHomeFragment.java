/*
 * Builds a home screen with a horizontally scrolling row of category tabs above a ViewPager that
 * holds one list page per category. initialize() assembles the category list: a follow entry (cate
 * -1) at index 0, a recommended entry (cate 0) at index 1, then the remotely configured
 * categories. initView() builds both the tab row and the pages from that same list, so tab
 * position and page position match. Tab taps and page swipes both update one shared highlight
 * (tempTextView/tempMenuLine) and scroll the tab strip. The follow page at index 0 is closed to
 * logged-out users, and a per-user "isHasNewVideo" flag drives a badge on its tab and a refresh
 * when it opens.
 */
package com.lorvinex.diupin.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.Cate;
import com.lorvinex.diupin.entity.event.LoginEventMessage;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.search.SearchActivity;
import com.lorvinex.diupin.until.UserHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PageHomeFragment extends BaseFragment {
    LinearLayout homeMenuLayout;
    View status;
    HorizontalScrollView cateScrollView;
    /**
     * Index of the last page accepted by onPageSelected, starting at 0; the bounce-back from the
     * follow page and the forwarding in referData, goTop and onActivityResult all use it.
     */
    int curFragmentIndex;
    ViewPager pager = null;
    /**
     * Pages held in the same order as tags and the children of homeMenuLayout, so one index
     * addresses all three.
     */
    ArrayList<BaseListFragment> viewContainter = new ArrayList<>();
    List<Cate> tags;
    /**
     * The highlighted tab's underline and label; the click handler compares the label by identity
     * to detect a tap on the already selected tab.
     */
    View tempMenuLine;
    private TextView tempTextView;
    /**
     * Number of tab widths that fit across the screen; each tab is widthPixels / 6 wide, e.g. 1080
     * px gives 180 px.
     */
    int maxNum = 6;
    /**
     * Stays true for 500 ms after a tap on the selected tab, so a second tap within that time
     * refreshes instead of scrolling to the top.
     */
    boolean isDouble = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page_home;
    }

    protected void initialize() {
        registerDiuPinFragmentBroadcast("diupin_login_out");
        //获取频道分类
        try {
            // The two fixed entries go in before the remote read, so if getCates throws or returns
            // null, the exception is caught and those two tabs remain.
            tags = new ArrayList<>();
            Cate attenCate = new Cate();
            attenCate.setCate(-1);
            attenCate.setName("关注");

            Cate tjCate = new Cate();
            tjCate.setCate(0);
            tjCate.setName("推荐");

            tags.add(attenCate);
            tags.add(tjCate);
            List<Cate> remoteTags = DiuPinConfig.getDynamicConfig().getCates();
            tags.addAll(remoteTags);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DiuPinConfig.setBooleanByKey("isHasNewVideo0", false);

    }

    @SuppressWarnings("deprecation")
    public void onEvent(LoginEventMessage loginEventMessage) {
        // After logout, moves to the recommended page so the follow page is no longer shown.
        if (!loginEventMessage.isLogin)
            pager.setCurrentItem(1, false);
    }

    protected void initView() {
        if (tags == null) {
            baseActivity.showMsg("配置文件获取失败，请重启应用");
            System.exit(0);
        } else {
            // Registered here and unregistered in onDestroyView, so events arrive only while the
            // view exists.
            EventBus.getDefault().register(this);
            homeMenuLayout = (LinearLayout) findViewById(R.id.homeMenuLayout);// 菜单layout
            cateScrollView = (HorizontalScrollView) findViewById(R.id.cateScrollView);
            // The menu is built before the pager listener is attached, because changeSelectTag
            // walks the menu's children and createMenuItem sets the status badge that the listener
            // hides.
            createMenuItem(tags);

            pager = (ViewPager) findViewById(R.id.viewPager);

            // Page type depends on position, not on cate: index 0 is the follow page, index 1 is
            // recommended, and the rest are video lists typed by their cate id. This relies on the
            // order fixed in initialize.
            for (int i = 0; i < tags.size(); i++) {
                Cate nav = tags.get(i);
                if (i == 0) {
                    AttenTionListFragment attenTionListFragment = new AttenTionListFragment();
                    viewContainter.add(attenTionListFragment);
                } else if (i == 1) {
                    RecengFragment recengFragment = new RecengFragment();
                    viewContainter.add(recengFragment);
                } else {
                    VideoListFragment listFragment = new VideoListFragment();
                    listFragment.setType(nav.getCate());
                    viewContainter.add(listFragment);
                }
            }

            HomeFragmentPagerAdapter pagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), viewContainter);
            pager.setAdapter(pagerAdapter);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    // The statistics event is logged before the login check, so a rejected swipe
                    // onto the follow page is still counted.
                    StatService.onEvent(baseActivity, "1", tags.get(index).getName(), 1);
                    // 未登录时不允许切换到关注页，退回当前页
                    if (index == 0 && !UserHelper.isLogin(baseActivity)) {
                        // Jumps back without updating curFragmentIndex or the tab highlight, so
                        // the previous page stays selected.
                        pager.setCurrentItem(curFragmentIndex, false);
                        return;
                    }
                    if (index == 0) {
                        // Opening the follow page hides its badge. It refreshes only if the
                        // current user's flag is set, then clears the flag so the next visit does
                        // not refresh again.
                        status.setVisibility(View.GONE);
                        //如果有更新数据，进行刷新
                        if (DiuPinConfig.getBooleanByKey("isHasNewVideo" + DiuPinConfig.getUserId())) {
                            viewContainter.get(0).referData();
                        }
                        DiuPinConfig.setBooleanByKey("isHasNewVideo" + DiuPinConfig.getUserId(), false);
                    }
                    curFragmentIndex = index;
                    // Marks the selected page through setInit, then moves the tab highlight and
                    // strip scroll to match.
                    viewContainter.get(curFragmentIndex).setInit();
                    changeSelectTag(index);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            // Starts on the recommended page and calls setInit on it explicitly.
            pager.setCurrentItem(1, false);
            viewContainter.get(1).setInit();
            // Keeps up to 20 pages on each side alive, so switching tabs does not rebuild them.
            pager.setOffscreenPageLimit(20);

            findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    baseActivity.goTargetActivity(SearchActivity.class);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(PushMessage pushMessage) {
        // A type-2 push to a logged-in user shows the badge and sets the per-user flag, which
        // makes the follow page refresh the next time it is selected.
        if (UserHelper.isLogin() && pushMessage.getType() == 2 && status != null) {
            status.setVisibility(View.VISIBLE);
            DiuPinConfig.setBooleanByKey("isHasNewVideo" + DiuPinConfig.getUserId(), true);
        }
    }

    public void createMenuItem(final List<Cate> tags) {
        // Clears any existing tabs so that a repeated call does not duplicate them.
        homeMenuLayout.removeAllViews();

        DisplayMetrics metric = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

        // 单个菜单总长度
        int screenWidth = metric.widthPixels / maxNum;

        // 页面初始时默认第一个为选择状态
        // 找到没一个菜单 并完成初始化设置
        for (int i = 0; i < tags.size(); i++) {
            View view = baseActivity.getLayoutView(R.layout.home_menu_item);
            RelativeLayout widthLayout = (RelativeLayout) view.findViewById(R.id.widthLayout);
            final TextView textView = (TextView) view.findViewById(R.id.menuItemText);
            final View line = view.findViewById(R.id.menuItemLine);
            View statusText = view.findViewById(R.id.statusText);
            statusText.setVisibility(View.GONE);

            widthLayout.getLayoutParams().width = screenWidth; //设置每个菜单的宽度
            textView.setText(tags.get(i).getName());

            // The follow tab is found by cate -1; its badge view is kept in status, and it starts
            // visible if the user's flag is already set.
            if (tags.get(i).getCate() == -1) {
                status = statusText;
                if (DiuPinConfig.getBooleanByKey("isHasNewVideo" + DiuPinConfig.getUserId())) {
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.GONE);
                }
            }

            // Index 0 gets the initial highlight; later selections move it through the click
            // handler or changeSelectTag.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                line.setVisibility(View.VISIBLE);
                tempMenuLine = line;
                tempTextView = textView;
            }
            // The position is stored on the view and read back in the click handler.
            view.setTag(i);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int i = v.getTag() == null ? 0 : (Integer) v.getTag();
                    // Taps on the follow tab are ignored while logged out.
                    if (i == 0 && !UserHelper.isLogin(baseActivity)) {
                        return;
                    }

                    // 点击当前菜单：第一次回到顶部，500ms内再次点击则刷新
                    if (tempTextView == textView) {
                        if (!isDouble) {
                            viewContainter.get(i).goTop();
                            isDouble = true;
                            baseActivity.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isDouble = false;
                                }
                            }, 500);
                        } else {
                            viewContainter.get(i).referData();
                        }
                    } else {
                        line.setVisibility(View.VISIBLE);
                        textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                        if (tempTextView != null) {
                            // tempMenuLine is set together with tempTextView, so it is non-null
                            // whenever tempTextView is.
                            tempMenuLine.setVisibility(View.INVISIBLE);
                            tempTextView.setTextColor(getResources().getColor(R.color.text_content_color));
                        }

                        tempMenuLine = line;
                        tempTextView = textView;
                        // Changing the page fires onPageSelected, which runs changeSelectTag and
                        // repeats the highlight and scroll for the same index.
                        pager.setCurrentItem(i, false);


                        // Scrolls so the chosen tab sits third from the left: for i=5 with 180 px
                        // tabs the offset is 540 px. For i<2 the offset is negative, and
                        // HorizontalScrollView clamps it to 0.
                        cateScrollView.scrollTo((i - 2) * screenWidth, 0);
                    }
                }
            });

            homeMenuLayout.addView(view);
        }
    }


    public void referData() {
        try {
            // Forwards to the current page; any exception, such as an index with no page, is
            // printed and ignored.
            viewContainter.get(curFragmentIndex).referData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void goTop() {
        try {
            viewContainter.get(curFragmentIndex).goTop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets every tab to unselected, then highlights the one at index and recomputes the tab
     * width exactly as createMenuItem does.
     */
    public void changeSelectTag(int index) {
        for (int i = 0; i < homeMenuLayout.getChildCount(); i++) {
            View view = homeMenuLayout.getChildAt(i);
            final TextView textView = (TextView) view.findViewById(R.id.menuItemText);
            final View line = view.findViewById(R.id.menuItemLine);
            line.setVisibility(View.INVISIBLE);// 将所有已选择状态重置
            textView.setTextColor(getResources().getColor(R.color.text_content_color));
            if (index == i) {
                line.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                tempMenuLine = line;
                tempTextView = textView;

                DisplayMetrics metric = new DisplayMetrics();
                baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

                int screenWidth = metric.widthPixels / maxNum;
                cateScrollView.scrollTo((i - 2) * screenWidth, 0);

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes the result on to the page currently shown.
            viewContainter.get(curFragmentIndex).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Serves the prebuilt fragments from the shared list, while titles come from tags, so the two
     * lists must stay the same length.
     */
    public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<? extends Fragment> list;

        public HomeFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions it has no fragment for yet, and
            // it returns the instance created in initView.
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }


}
