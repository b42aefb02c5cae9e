/*
 * Runs the personal tab: the header with avatar and nickname, the video, follow and fan counts,
 * the score, two red-dot markers, and entries that open other screens. initView binds the views
 * and routes their clicks to onClick. Whenever the view is created, resumed or its tab becomes
 * visible, the fragment either fetches the profile through requestMyData or switches to the
 * logged-out layout. A fetched profile is stored in mUserInfo and DiuPinConfig, and initUserView
 * then renders it. EventBus registration and view binding last from onCreateView to onDestroyView,
 * and late network replies are dropped once the views are unbound.
 */
package com.lorvinex.diupin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.MainActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.comment.UserCommentAcitivty;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.MyUserData;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.fav.FavVideoActivity;
import com.lorvinex.diupin.gift.GiftListActivity;
import com.lorvinex.diupin.his.HisPlayActivity;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.login_register.ComplteDataActivity;
import com.lorvinex.diupin.login_register.LoginActivity;
import com.lorvinex.diupin.login_register.RegisterActivity;
import com.lorvinex.diupin.my.wallet.WalletActivity;
import com.lorvinex.diupin.setting.FeedBackActivity;
import com.lorvinex.diupin.setting.SettingActivity;
import com.lorvinex.diupin.sql.model.PushModel;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.userData.ADIncomeActivity;
import com.lorvinex.diupin.userData.FollowOrFansListActivity;
import com.lorvinex.diupin.userData.MyVideoActivity;
import com.lorvinex.diupin.view.RoundImageView;
import com.lorvinex.diupin.web.WebActivity;

import de.greenrobot.event.EventBus;

/**
 * Acts as the single click listener for every tappable row and button and switches on the view id.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * UserFragment$$ViewBinder fills these fields and nulls them all in unbind.
     */
    @Bind(R.id.iv_user_head)
    RoundImageView mUserHead;
    @Bind(R.id.tv_user_name)
    TextView mUserName;
    @Bind(R.id.parent_header)
    LinearLayout mParentHeader;
    @Bind(R.id.tv_video_num)
    TextView mVideoNum;
    @Bind(R.id.tv_video)
    TextView mVideo;
    @Bind(R.id.parent_video)
    LinearLayout mParentVideo;
    @Bind(R.id.tv_follow_num)
    TextView mFollowNum;
    @Bind(R.id.tv_follow)
    TextView mFollow;
    @Bind(R.id.parent_follow)
    LinearLayout mParentFollow;
    @Bind(R.id.tv_fans_num)
    TextView mFansNum;
    @Bind(R.id.tv_fans)
    TextView mFans;
    @Bind(R.id.parent_fans)
    LinearLayout mParentFans;
    @Bind(R.id.parent_play_history)
    RelativeLayout mParentPlayHistory;
    @Bind(R.id.parent_my_collection)
    RelativeLayout mParentMyCollection;
    @Bind(R.id.parent_my_comment)
    RelativeLayout mParentMyComment;
    /**
     * Used only as a marker: shown for unread comments or a type-1 push, hidden when there are
     * none or the user is logged out.
     */
    @Bind(R.id.tv_comment_count)
    TextView mCommentDot;
    @Bind(R.id.parent_ad_income)
    RelativeLayout mParentAdIncome;
    @Bind(R.id.parent_my_wallet)
    RelativeLayout mParentMyWallet;
    @Bind(R.id.parent_setting)
    RelativeLayout mParentSetting;
    @Bind(R.id.parent_feedback)
    RelativeLayout mParentFeedback;
    @Bind(R.id.parent_new_activity)
    RelativeLayout mParentNewActivity;
    @Bind(R.id.tv_new_activity_dot)
    TextView mNewActivityDot;
    @Bind(R.id.btn_login)
    Button mLoginBtn;
    @Bind(R.id.btn_register)
    Button mRegisterBtn;
    @Bind(R.id.parent_diupin_college)
    RelativeLayout mParentDpCollege;
    @Bind(R.id.parent_score)
    RelativeLayout mParentScore;
    @Bind(R.id.tv_my_score)
    TextView mMyScore;
    @Bind(R.id.webLayout)
    LinearLayout webLayout;
    /**
     * The row of counts. It stays hidden until a profile is rendered and is hidden again when the
     * user is logged out.
     */
    @Bind(R.id.parent_num)
    ViewGroup mNumParent;


    //登陆
    private static final int REQ_CODE_LOGIN = 1;


    /**
     * 个人收益介绍页面地址
     */
    public static final String AD_INCOME_URL = "http://www.videoapp.example/html/ad_income.html";

    /**
     * The profile on screen. It starts as the stored copy from DiuPinConfig and is replaced by
     * server data after a successful fetch.
     */
    private UserInfo mUserInfo;


    /**
     * Display settings for the avatar: the same placeholder is shown for an empty URL, a failed
     * load and while loading, with memory and disk caching on.
     */
    private DisplayImageOptions mOptions;

    @Override
    public int getLayoutId() {
        // The ids that the binder looks up must all exist in this layout.
        return R.layout.fragment_user;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        // Must run before the listener calls below, because every field is null until the binder
        // fills it.
        ButterKnife.bind(this, fragmentView);
        mParentHeader.setOnClickListener(this);
        mParentVideo.setOnClickListener(this);
        mParentFollow.setOnClickListener(this);
        mParentFans.setOnClickListener(this);
        mParentPlayHistory.setOnClickListener(this);
        mParentMyCollection.setOnClickListener(this);
        mParentMyComment.setOnClickListener(this);
        mParentAdIncome.setOnClickListener(this);
        mParentMyWallet.setOnClickListener(this);
        mParentSetting.setOnClickListener(this);
        mParentFeedback.setOnClickListener(this);
        mParentNewActivity.setOnClickListener(this);

        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mParentDpCollege.setOnClickListener(this);
        mParentScore.setOnClickListener(this);

        // Counts stay hidden until initUserView has real numbers to show.
        mNumParent.setVisibility(View.GONE);

        // The new-activity marker depends only on a stored config flag, so it can be set before
        // any network data arrives.
        setNewActivityDotState();
        /**
         * 图片显示配置
         *
         */
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_empty_icon)
                .showImageOnFail(R.drawable.user_empty_icon)
                .showImageOnLoading(R.drawable.user_empty_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    /**
     * super.onCreateView runs first, and the login branch below then writes to the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        // The same login check also runs in onResume and setMenuVisibility, so a refresh can start
        // several times while the page opens.
        if (UserHelper.isLogin()) {
            requestMyData();
        } else {
            setNotLoginViewState();
        }

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops onEvent from touching mCommentDot after the views have been
        // unbound.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * EventBus delivers PushMessage posts to this method by its name and parameter type. Type 1
     * matches the unread record that setCommDotState reads with get(1). This path only shows the
     * marker and never hides it.
     */
    public void onEvent(PushMessage pushMessage) {
        if (pushMessage.getType() == 1) {
            mCommentDot.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 请求网络头部个人资料数据
     */
    private void requestMyData() {
        // Seeding from the stored profile means initUserView still has data to show if the request
        // fails, disconnects or returns a status below 1.
        mUserInfo = DiuPinConfig.getUserInfo();
        UserHttpManage.getInstance().getMyUserData(new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The cast assumes getMyUserData always answers with a MyUserData.
                MyUserData userData = (MyUserData) response;
                // A status below 1 counts as failure and the stored profile is kept. For example,
                // s = 0 renders cached info and s = 1 takes the server data.
                if (userData.getS() < 1) {
                    initUserView();//显示个人资料界面
                } else {
                    // The server copy's key is replaced with the stored one before saving, so
                    // DiuPinConfig keeps the key the app already had.
                    mUserInfo = userData.getD();
                    UserInfo currentInfo = DiuPinConfig.getUserInfo();
                    mUserInfo.setKey(currentInfo.getKey());
                    DiuPinConfig.setUserInfo(mUserInfo);
                    initUserView();//显示个人资料界面

                    //显示关注气泡（关注信息）
                    if (mUserInfo.getAttention_num() > 0) {
                        // Other components receive the follow count as an AttentionMessage, but
                        // only when it is positive.
                        EventBus.getDefault().post(new AttentionMessage(mUserInfo.getAttention_num()));
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Errors and disconnects both fall back to rendering the seeded stored profile.
                initUserView();
            }

            @Override
            public void onNetDisconnect() {
                // Like onError, this shows the stored profile.
                initUserView();
            }
        });

    }


    /**
     * 需要从网络获取的资料
     * <p>
     * UserInfo类的信息
     */
    private void initUserView() {
        // A reply can arrive after onDestroyView has unbound the views.
        if (mUserHead == null) {
            // Nothing can be drawn because the fragment's views are already released.
            return;
        }
        //显示头像
        baseActivity.imageLoader.displayImage(mUserInfo.getAvatar(), mUserHead, mOptions);
        //显示昵称
        mUserName.setText(mUserInfo.getNickname());
        // Shows the counts row; the next line hides the login and register container.
        mNumParent.setVisibility(View.VISIBLE);
        ((ViewGroup) mLoginBtn.getParent()).setVisibility(View.GONE);
        //显示视频数、关注数、粉丝数
        setVideoNum(mUserInfo.getVideos_num());
        // The follow count goes through the same ten-thousand formatting as the video count.
        setFollowNum(mUserInfo.getAttention_num());
        // The fan count uses the same rule.
        setFansNum(mUserInfo.getFans_num());

        //我的积分
        mMyScore.setText(mUserInfo.getIntegral() <= 0 ? "赚积分" : mUserInfo.getIntegral() + "积分");
        //设置评论红点显示状态
        setCommDotState();
        //刷新主界面我的模块气泡状态
        setMainUserDotState();


        // Once the user has any video, the introduction flag is cleared for this user id, so a
        // later tap on ad income goes straight to ADIncomeActivity.
        if (mUserInfo.getVideos_num() > 0) {
            //有视频则点击个人收益不再显示介绍页
            DiuPinConfig.setShowAdincomeIntroduction(DiuPinConfig.getUserId(), false);
        }
    }

    /**
     * 用户若未登陆，显示未登陆登录界面
     */
    private void setNotLoginViewState() {
        // Resets the header to a prompt with the placeholder avatar and hides the counts and the
        // comment marker. The last line shows the login buttons' container.
        mUserName.setText("登录后免费定制推荐服务");
        mUserHead.setImageResource(R.drawable.user_empty_icon);
        mCommentDot.setVisibility(View.GONE);
        mNumParent.setVisibility(View.GONE);
        ((ViewGroup) mLoginBtn.getParent()).setVisibility(View.VISIBLE);


    }

    /**
     * 设置视频数，一万及以上以“万”为单位显示
     *
     * @param num 视频数量
     */
    private void setVideoNum(int num) {
        // Counts of 10000 and above are divided by 10000 and shown with one decimal plus 万. For
        // example, 12345 becomes 1.2345, shown as "1.2万", 19999 rounds to "2.0万", and 9999 stays
        // "9999".
        mVideo.setText("视频");
        if (num >= 10000) {
            mVideoNum.setText(String.format("%.1f", num / 10000f) + "万");
        } else {
            mVideoNum.setText("" + num);
        }
    }

    /**
     * 从网络获得关注数，设置到关注标签位置
     *
     * @param num 关注数量
     */
    private void setFollowNum(int num) {
        // Same formatting as setVideoNum. For example, 10000 is shown as "1.0万".
        mFollow.setText("关注");
        if (num >= 10000) {
            mFollowNum.setText(String.format("%.1f", num / 10000f) + "万");
        } else {
            mFollowNum.setText("" + num);
        }
    }

    /**
     * 从网络获取粉丝数，设置到粉丝标签位置
     *
     * @param num 粉丝数量
     */
    private void setFansNum(int num) {
        // Same formatting again. For example, 250 is shown as "250".
        mFans.setText("粉丝");
        if (num >= 10000) {
            mFansNum.setText(String.format("%.1f", num / 10000f) + "万");
        } else {
            mFansNum.setText("" + num);
        }
    }


    /**
     * A pager calls this when the tab becomes current, which can happen before the view exists.
     * Only the logged-out branch checks isAdded; the request path relies on the null check in
     * initUserView.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (UserHelper.isLogin()) {
                requestMyData();
            } else {
                // Without this check, setNotLoginViewState could write to views that were never
                // bound.
                if (isAdded())
                    setNotLoginViewState();
            }
        }
    }

    /**
     * Refreshing on every resume picks up a login, logout or profile edit made on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserHelper.isLogin()) {
            requestMyData();
        } else {
            setNotLoginViewState();
        }
    }

    /**
     * 设置评论气泡红点
     */
    public void setCommDotState() {
        // Reads the stored type-1 push record for the current user id. A missing record or an
        // unread count of 0 hides the marker.
        PushMessage pushMessage = new PushModel(baseActivity, DiuPinConfig.getUserId()).get(1);
        if (pushMessage != null && pushMessage.getUnreadNum() > 0) {
            mCommentDot.setVisibility(View.VISIBLE);
        } else {
            mCommentDot.setVisibility(View.GONE);
        }
    }

    /**
     * 设置新活动气泡红点
     */
    public void setNewActivityDotState() {
        // Shown only while the config flag reports a new activity; clicking the row clears it.
        mNewActivityDot.setVisibility(DiuPinConfig.hasNewActivity() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置主界面的我的模块的气泡
     */
    public void setMainUserDotState() {
        // getActivity can be null when the fragment is detached, so the host is only touched while
        // added and only if it is a MainActivity.
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).initUserNum();
            }
        }
    }


    /**
     * Handles only the ids that initView registered; clicks from any other view fall through the
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));//跳转到注册界面
                break;
            case R.id.parent_header://点击头部
                // A logged-in user goes to profile completion, and anyone else goes to login.
                if (UserHelper.isLogin()) {
                    gotoCompleteBasic();
                } else {
                    baseActivity.goTargetActivity(LoginActivity.class);
                }
                break;

            case R.id.btn_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));  //跳转到登录界面
                break;
            case R.id.parent_video://点击视频
                gotoMyVideo();
                break;
            case R.id.parent_follow://点击关注
                gotoFollow();
                break;
            case R.id.parent_fans://点击粉丝
                gotoFans();
                break;

            case R.id.parent_diupin_college:
                gotoDiupinCollege();
                break;
            case R.id.parent_new_activity://新活动点击事件(webActivity打开)
                // The flag is cleared and both markers refreshed before the page opens, so the
                // dots are already gone when the user returns.
                if (DiuPinConfig.hasNewActivity()) {
                    DiuPinConfig.setNewActivity(false);
                    setNewActivityDotState();
                    setMainUserDotState();
                }
                gotoNewActivity();
                break;
            case R.id.parent_play_history: //历史记录
                gotoPlayHistory();
                break;
            case R.id.parent_my_collection:///我的收藏
                gotoMyCollection();
                break;
            case R.id.parent_my_comment://我的评论
                gotoMyComment();
                break;
            case R.id.parent_ad_income://个人收益
                // The introduction flag is tracked per user id, so it is only checked after the
                // login check passes.
                if (UserHelper.isLogin((BaseActivity) getActivity())) {
                    if (DiuPinConfig.isShowAdincomeIntroduction(DiuPinConfig.getUserId())) {
                        gotoIncomeIntroduction();
                    } else {
                        gotoAdIncome();
                    }
                }

                break;
            case R.id.parent_my_wallet://我的钱包
                gotoMyWallet();
                break;
            case R.id.parent_score:
                gotoMyScore();
                break;
            case R.id.parent_setting://设置点击
                gotoSetting();
                break;
            case R.id.parent_feedback:// 意见反馈
                // Feedback opens only when the login check passes.
                if (UserHelper.isLogin((BaseActivity) getActivity())) {
                    gotoFeedback();
                }
                break;

        }
    }

    //学院页面跳转
    private void gotoDiupinCollege() {
        // The college page is a fixed web address, passed to WebActivity under the "url" extra.
        Intent intent = new Intent(baseActivity, WebActivity.class);
        intent.putExtra("url", "http://wap.videoapp.example/html/school/index.html");
        baseActivity.startActivity(intent);
    }

    //跳转到赚积分界面
    private void gotoMyScore() {
        // Opens GiftListActivity only when the login check passes.
        if (UserHelper.isLogin(baseActivity)) {
            baseActivity.startActivity(new Intent(getActivity(), GiftListActivity.class));
        }
    }

    /**
     * 新活动页面跳转
     */
    private void gotoNewActivity() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // Unlike the college page, this address comes from the dynamic config, so it can change
        // without a new build.
        intent.putExtra("url", DiuPinConfig.getDynamicConfig().getUc_activity().getUrl());
        startActivity(intent);
    }


    /**
     * 意见反馈跳转
     */
    private void gotoFeedback() {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * 历史记录跳转
     */
    private void gotoPlayHistory() {
        // Play history opens without a login check.
        baseActivity.goTargetActivity(HisPlayActivity.class);
    }

    /**
     * 我的收藏跳转
     */
    private void gotoMyCollection() {
        // Collections also open without a login check.
        baseActivity.goTargetActivity(FavVideoActivity.class);
    }

    /**
     * 我的评论跳转
     */
    private void gotoMyComment() {
        // Comments, wallet, score and the count rows all require the login check before opening.
        if (UserHelper.isLogin(baseActivity)) {
            baseActivity.goTargetActivity(UserCommentAcitivty.class);
        }
    }

    /**
     * 我的钱包跳转
     */
    private void gotoMyWallet() {
        if (UserHelper.isLogin(baseActivity)) {
            baseActivity.goTargetActivity(WalletActivity.class);
        }
    }

    /**
     * 个人收益跳转
     */
    private void gotoAdIncome() {
        // Repeats the login check that onClick already made before calling here.
        if (UserHelper.isLogin(baseActivity)) {
            Intent intent = new Intent(getContext(), ADIncomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 个人收益介绍跳转
     */
    private void gotoIncomeIntroduction() {
        if (UserHelper.isLogin(baseActivity)) {
            Intent intent = new Intent(baseActivity, WebActivity.class);
            intent.putExtra("url", AD_INCOME_URL);
            baseActivity.startActivity(intent);
        }
    }

    /**
     * 设置跳转
     */
    private void gotoSetting() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 完善资料跳转
     */
    private void gotoCompleteBasic() {
        Intent intent = new Intent(baseActivity, ComplteDataActivity.class);
        startActivity(intent);
    }

    /**
     * 视频跳转
     */
    private void gotoMyVideo() {
        if (UserHelper.isLogin(baseActivity)) {
            Intent intent = new Intent(getContext(), MyVideoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 关注跳转
     */
    private void gotoFollow() {
        if (UserHelper.isLogin(baseActivity)) {
            Intent intent = new Intent(getContext(), FollowOrFansListActivity.class);
            // content_type 1 asks FollowOrFansListActivity for the follow list.
            intent.putExtra("content_type", 1);
            startActivity(intent);
        }
    }

    /**
     * 粉丝跳转
     */
    private void gotoFans() {
        if (UserHelper.isLogin(baseActivity)) {
            Intent intent = new Intent(getContext(), FollowOrFansListActivity.class);
            // content_type 2 asks the same screen for the fan list.
            intent.putExtra("content_type", 2);
            startActivity(intent);
        }
    }
}
