/*
 * Shows a points screen: a header with the total points, the sign-in state, today's tasks and a
 * rotating line of recent exchanges, above a two-column list of gifts. onCreate fetches everything
 * with request type 1 and registers for exchange events, and initView inflates the header, binds
 * it and adds it to the ListView. Each successful response is stored in mIntegral and drawn by
 * refreshHeader and refreshGiftList. Sign-in and exchange events refetch only the header with type
 * 2. A Handler-driven runnable cycles the exchange records and is removed in onDestroy.
 */
package com.lorvinex.diupin.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.MainActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.Gift;
import com.lorvinex.diupin.entity.Integral;
import com.lorvinex.diupin.entity.IntegralExplain;
import com.lorvinex.diupin.entity.SignIn;
import com.lorvinex.diupin.entity.event.GiftExchangeEventMessage;
import com.lorvinex.diupin.http.GiftHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.send.SendActivity;
import com.lorvinex.diupin.web.WebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back, points-explanation and sign-in controls itself; task cells and gift
 * cells use the separate listener fields below.
 */
public class GiftListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 兑换列表显示的时间间隔，3000 毫秒
     */
    private static final int EXCHANGE_TIME_SPACE = 3000;

    @Bind(R.id.btn_goback)
    ImageView mGoBackBtn;
    @Bind(R.id.tv_totle_score)
    TextView mTotleScore;
    @Bind(R.id.btn_sign_in)
    TextView mSignInBtn;
    @Bind(R.id.tv_score_direction)
    TextView mDirectionBtn;
    @Bind(R.id.tv_taday_increase_score)
    TextView mTadayIncreaseScore;
    @Bind(R.id.exchange_report_container)
    FrameLayout mExchangeRpContainer;
    /**
     * Index i shows tasks.get(i). refreshHeader treats the parent of index 3 as the second row and
     * the grandparent of index 0 as the whole task area.
     */
    @Bind({R.id.parent_watch, R.id.parent_comment, R.id.parent_share, R.id.parent_publish, R.id.parent_feedback, R.id.parent_report})
    ViewGroup[] mTaskViews;

    private ListView mListView;
    private View mHeaderView;

    private GiftListAdapter mAdapter;

    /**
     * The adapter reads this list directly. refreshGiftList refills the same instance, so the
     * adapter always sees the current gifts.
     */
    private List<Gift> mGiftList = new ArrayList<>();//礼物列表
    /**
     * Stays null until a non-cached response arrives, and is replaced only by later non-cached
     * responses.
     */
    private List<Integral.ExchangeRecord> mRecordList;//兑换记录
    /**
     * The latest response data. It is null until the first successful request, and the gift click
     * and sign-in paths read it.
     */
    private Integral.IntegralD mIntegral;

    /**
     * Created while the activity is constructed, so it posts to the main looper and the record
     * runnable can touch views directly.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_list;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        // Inflated without a parent; addHeaderView later gives it list layout params.
        mHeaderView = getLayoutInflater().inflate(R.layout.view_gift_list_header, null);
        ButterKnife.bind(this, mHeaderView);

        for (ViewGroup view : mTaskViews) {
            view.setOnClickListener(mTaskViewOnClickListener);
        }
        mGoBackBtn.setOnClickListener(this);
        mSignInBtn.setOnClickListener(this);
        mDirectionBtn.setOnClickListener(this);

        // Sign-in stays disabled until a response tells setSignInView whether the user has already
        // signed in.
        mSignInBtn.setClickable(false);

        mListView = (ListView) findViewById(R.id.gift_list_view);
        // The header is added before setAdapter, which older platform versions require. Passing
        // false keeps the header from being selectable.
        mListView.addHeaderView(mHeaderView, null, false);
        mAdapter = new GiftListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A task explanation that the system brings back has lost its task and buttons: close it.
        Fragment taskDialog = getFragmentManager().findFragmentByTag("TaskDialog");
        if (taskDialog != null) {
            getFragmentManager().beginTransaction().remove(taskDialog).commit();
            // Forces the removal to take effect now instead of on a later pass of the fragment
            // manager.
            getFragmentManager().executePendingTransactions();
        }

        // The isCache flag of each response becomes isOldData, so cached data draws the header
        // without restarting the exchange ticker.
        requestEntireData();

        // EventBus then delivers GiftExchangeEventMessage posts to onEvent below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, the runnable would keep reposting itself every EXCHANGE_TIME_SPACE after
        // the screen is gone.
        mHandler.removeCallbacks(mShowRecordTask);

        EventBus.getDefault().unregister(this);
    }

    /**
     * 兑换动作
     */
    public void onEvent(GiftExchangeEventMessage message) {
        // Only a real exchange refetches the header, with type 2; the gift list already shown is
        // kept.
        if (message.isExchange) {
            requestHeaderData();
        }
    }

    /**
     * 弹出对话框显示任务说明，同时根据情况显示按钮
     */
    private void showTaskDescriptionDialog(final Integral.Task task) {
        // The task and listeners live in the fragment's fields, not in its arguments. That is why
        // onCreate discards a dialog that the system restores.
        final TaskDescriptionDialogFragment dialogFragment = TaskDescriptionDialogFragment.newInstace(task);
        dialogFragment.setFirstButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });

        // Types 2, 3, 4 and 6 return to the home screen and type 5 opens video publishing; any
        // other type does nothing.
        View.OnClickListener secondButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (task.getType()) {
                    case 2://看视频
                    case 3://分享
                    case 4://评论
                    case 6://举报
                        gotoHome();
                        break;
                    case 5://发视频
                        gotoPublishVideo();
                        break;
                }
            }
        };

        // Only types 2 to 6 get a second button. A type 7 task, for example, shows just the "我知道了"
        // button.
        switch (task.getType()) {
            case 2://看视频
            case 6://举报
                dialogFragment.setSecondButtonOnClickListener("观看视频", secondButtonClickListener);
                break;
            case 3://分享
                dialogFragment.setSecondButtonOnClickListener("分享视频", secondButtonClickListener);
                break;
            case 4://评论
                dialogFragment.setSecondButtonOnClickListener("去写评论", secondButtonClickListener);
                break;
            case 5://发视频
                dialogFragment.setSecondButtonOnClickListener("发视频", secondButtonClickListener);
                break;
        }

        // The tag must match the one onCreate searches for when it removes a restored dialog.
        dialogFragment.show(getFragmentManager(), "TaskDialog");
    }

    /**
     * 刷新界面
     *
     * @param data 要刷新的数据
     */
    private void refreshView(Integral.IntegralD data, boolean isOldData) {
        // The header is drawn first, then the gift list is refilled from the same data.
        refreshHeader(data, isOldData);
        refreshGiftList(data);
    }

    /**
     * 刷新列表头部
     *
     * @param data 要刷新的数据
     */
    private void refreshHeader(Integral.IntegralD data, boolean isOldData) {
        // 刷新积分
        mTotleScore.setText(data.getTotalIntegral() + "");
        //设置签到
        setSignInView(data.getIs_sign() == 1);
        //设置超越的用户比例和今日赚得的积分
        setTotleScoreView(data.getSurpass().getIntegral(), data.getSurpass().getSurpass());

        // Cached data keeps the current records and the ticker; only fresh data replaces the
        // records and restarts the ticker from the current position.
        if (!isOldData) {
            // 兑换情况
            mRecordList = data.getExchange();
            startShowExchangeRecord();
        }

        // 积分任务
        List<Integral.Task> tasks = data.getTodayTask();
        // Worked example: with 4 tasks the area and the second row are shown, cells 0 to 3 are
        // filled and cells 4 and 5 are INVISIBLE, so they keep their space. With 2 tasks the
        // second row is GONE. Tasks past the sixth are ignored because the loop runs over
        // mTaskViews.length.
        if (tasks == null || tasks.size() == 0) {
            ((ViewGroup) (mTaskViews[0].getParent().getParent())).setVisibility(View.GONE);
        } else {
            ((ViewGroup) (mTaskViews[0].getParent().getParent())).setVisibility(View.VISIBLE);
            //任务不超过3个时隐藏第二行
            if (tasks.size() <= 3) {
                ((ViewGroup) (mTaskViews[3].getParent())).setVisibility(View.GONE);
            } else {
                ((ViewGroup) (mTaskViews[3].getParent())).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mTaskViews.length; i++) {
                if (i >= tasks.size()) {
                    mTaskViews[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                mTaskViews[i].setVisibility(View.VISIBLE);
                setTaskView(tasks.get(i), mTaskViews[i]);
            }
        }
    }

    /**
     * 刷新礼物列表
     *
     * @param data 要刷新的数据
     */
    private void refreshGiftList(Integral.IntegralD data) {
        // Refills the same list instance rather than replacing it, so the adapter's reference
        // stays valid.
        mGiftList.clear();
        mGiftList.addAll(data.getGift());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 开始显示兑换列表
     */
    private void startShowExchangeRecord() {
        // On an empty result, a ticker that is still posted stops itself at its own empty check,
        // and the last shown text stays in the container.
        if (mRecordList == null || mRecordList.size() == 0) {
            return;
        }
        // The container is emptied so the first run adds its text without animation. Removing
        // pending callbacks before posting keeps a single chain running.
        mExchangeRpContainer.removeAllViews();
        mHandler.removeCallbacks(mShowRecordTask);
        mHandler.post(mShowRecordTask);
    }

    /**
     * 显示兑换记录的任务，循环播放
     */
    private Runnable mShowRecordTask = new Runnable() {
        // Persists across restarts, so after a refresh the next record is looked up by position in
        // the new list.
        private Integral.ExchangeRecord mCurrentRecord;

        @Override
        public void run() {
            if (mRecordList == null || mRecordList.size() == 0) {
                return;
            }
            if (mCurrentRecord == null) {
                mCurrentRecord = mRecordList.get(0);
            } else {
                // Trace: for records [A, B, C], current B gives index 1, so C is shown next.
                // Current C is last and wraps to A. A current record missing from a new list
                // (index -1) also restarts at A. indexOf compares with equals.
                int index = mRecordList.indexOf(mCurrentRecord);

                if (index < 0 || index == mRecordList.size() - 1) {
                    index = 0;
                } else {
                    index++;
                }
                mCurrentRecord = mRecordList.get(index);
            }

            showRecord(makeRecordContent());

            // A single record is shown once and is not reposted.
            if (mRecordList.size() > 1) {
                mHandler.postDelayed(this, EXCHANGE_TIME_SPACE);
            }
        }

        // Keeps the first character of the name and masks each other character. For example,
        // "abcd" becomes "a***", followed by "兑换了" and the gift; an empty name gives an empty
        // mask.
        private String makeRecordContent() {
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < mCurrentRecord.getName().length(); i++) {
                if (i == 0) {
                    name.append(mCurrentRecord.getName().charAt(0));
                } else {
                    name.append('*');
                }
            }

            return name.toString() + "兑换了" + mCurrentRecord.getGift();
        }

        private void showRecord(String content) {
            final TextView textView = makeTextView(content);
            // With an empty container the text is simply added. Otherwise the new text slides in
            // from above while the old child at index 0 slides down and is removed when its
            // animation ends.
            if (mExchangeRpContainer.getChildCount() == 0) {
                mExchangeRpContainer.addView(textView);
            } else {
                final View lastView = mExchangeRpContainer.getChildAt(0);

                mExchangeRpContainer.addView(textView);
                ObjectAnimator inAnim = makeInAnimation(textView);
                ObjectAnimator outAnim = makeOutAnimation(lastView);

                outAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mExchangeRpContainer.removeView(lastView);
                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.playTogether(inAnim, outAnim);
                // Overrides each animator's own duration with the same 500 ms value.
                set.setDuration(500);

                set.start();
            }
        }

        private TextView makeTextView(String content) {
            TextView textView = new TextView(GiftListActivity.this);
            // setTextSize(12) uses scaled pixels, and Gravity.RIGHT pins the line to the
            // container's right edge.
            textView.setTextColor(getResources().getColor(R.color.text_shallow_content));
            textView.setTextSize(12);
            textView.setText(content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            textView.setLayoutParams(params);
            return textView;
        }

        private ObjectAnimator makeInAnimation(View target) {
            // For a container 40 px high, the new text starts 40 px above its resting place and
            // moves down to 0. The out animation moves the old text from 0 to 40 px below.
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -mExchangeRpContainer.getHeight(), 0);
            animator.setDuration(500);
            return animator;
        }

        private ObjectAnimator makeOutAnimation(View target) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, mExchangeRpContainer.getHeight());
            animator.setDuration(500);
            return animator;
        }
    };

    private View.OnClickListener mTaskViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by setTaskView, so a cell that was never filled has no tag and its
            // clicks are ignored. A lit task (1) is already done today and only shows a message.
            if (v.getTag() != null) {
                Integral.Task task = (Integral.Task) v.getTag();
                if (task.getLighten() == 1) {//亮了，不需要点
                    showMsg("今日已获得该积分");
                } else {
                    showTaskDescriptionDialog(task);
                }
            }
        }
    };

    private View.OnClickListener mGiftItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // mIntegral is set whenever gifts are shown, because refreshGiftList runs only
                // after a successful response stores it.
                gotoExchangeGift((Gift) v.getTag(), mIntegral.getTotalIntegral());
            }
        }
    };

    /**
     * 根据任务类型和执行情况显示图片
     *
     * @param task 要设置的任务
     * @param view 显示此任务的view容器，为一个layout
     */
    private void setTaskView(Integral.Task task, ViewGroup view) {
        // The tag is read back by mTaskViewOnClickListener. The layout must have an image at child
        // 0, the name at child 1, and at child 2 a group holding the score text and then its icon.
        view.setTag(task);
        // 类型图片, ex:观看视频
        ImageView imageView = (ImageView) view.getChildAt(0);
        // 类型文本，ex:观看10条视频
        TextView taskNameView = (TextView) view.getChildAt(1);
        // 分数文本
        TextView score = (TextView) ((ViewGroup) view.getChildAt(2)).getChildAt(0);
        // 分数图标
        ImageView scoreIcon = (ImageView) ((ViewGroup) view.getChildAt(2)).getChildAt(1);

        int textColor;
        // A lit task (1) uses the highlight colour; any other value uses dark gray.
        if (task.getLighten() == 1) {
            textColor = getResources().getColor(R.color.gift_task_text_color);
        } else {
            textColor = getResources().getColor(R.color.dark_gray);
        }

        imageView.setImageResource(getTaskImageSrc(task));

        taskNameView.setTextColor(textColor);
        taskNameView.setText(getTaskDescribe(task));

        score.setTextColor(textColor);
        score.setText("+" + task.getIntegral());
        scoreIcon.setImageResource(task.getLighten() == 1 ? R.drawable.ic_increase_score_small : R.drawable.ic_increase_score_gray_small);
    }

    /**
     * Picks the lit or unlit icon per type; any other type yields 0.
     */
    private int getTaskImageSrc(Integral.Task task) {
        int taskImage = 0;
        switch (task.getType()) {
            case 2://观看视频
                taskImage = task.getLighten() == 1 ? R.drawable.ic_gift_watch_true : R.drawable.ic_gift_watch_false;
                break;
            case 3:
                taskImage = task.getLighten() == 1 ? R.drawable.ic_gift_share_true : R.drawable.ic_gift_share_false;
                break;
            case 4:
                taskImage = task.getLighten() == 1 ? R.drawable.ic_gift_comm_true : R.drawable.ic_gift_comm_false;
                break;
            case 5:
                taskImage = task.getLighten() == 1 ? R.drawable.ic_gift_upload_true : R.drawable.ic_gift_upload_false;
                break;
            case 6:
                taskImage = task.getLighten() == 1 ? R.drawable.ic_gift_report_true : R.drawable.ic_gift_report_false;
                break;
            case 7:
                taskImage = task.getLighten() == 1 ? R.drawable.ic_gift_fb_true : R.drawable.ic_gift_fb_false;
                break;
        }
        return taskImage;
    }

    /**
     * Example: type 2 with num 10 gives "观看10条视频"; an unknown type gives an empty string.
     */
    private String getTaskDescribe(Integral.Task task) {
        String taskDescribe = "";
        switch (task.getType()) {
            case 2://观看视频
                taskDescribe = "观看" + task.getNum() + "条视频";
                break;
            case 3:
                taskDescribe = "转发" + task.getNum() + "条视频";
                break;
            case 4:
                taskDescribe = "评论" + task.getNum() + "条视频";
                break;
            case 5:
                taskDescribe = "发布" + task.getNum() + "条视频";
                break;
            case 6:
                taskDescribe = "举报" + task.getNum() + "条视频";
                break;
            case 7:
                taskDescribe = "反馈" + task.getNum() + "条意见";
                break;
        }
        return taskDescribe;
    }

    /**
     * 设置签到状态
     */
    private void setSignInView(boolean isSignIn) {
        // A signed-in state is shown in gray and disables the button; otherwise the button is
        // highlighted and clickable.
        if (isSignIn) {
            mSignInBtn.setText("已签到");
            mSignInBtn.setTextColor(getResources().getColor(R.color.text_shallow_content));
            mSignInBtn.setClickable(false);
        } else {
            mSignInBtn.setText("签到");
            mSignInBtn.setTextColor(getResources().getColor(R.color.gift_task_text_color));
            mSignInBtn.setClickable(true);
        }
    }

    /**
     * tadayScore receives the surpass entry's integral, and rate its surpass value.
     */
    private void setTotleScoreView(int tadayScore, int rate) {
        String sScore = String.valueOf(tadayScore);
        String sRate = String.valueOf(rate) + "%";
        String content = "今日获得" + tadayScore + "积分，已超越" + rate
                + "%的用户";

        // Worked example: a score of 15 and a rate of 80 give "今日获得15积分，已超越80%的用户", with spans at
        // 4..6 and 12..15. indexOf finds the right places because the score is the first number
        // and only the rate carries "%".
        int scoreStart = content.indexOf(sScore);
        int scoreEnd = scoreStart + sScore.length();
        int rateStart = content.indexOf(sRate);
        int rateEnd = rateStart + sRate.length();

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_task_text_color)),
                scoreStart, scoreEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_task_text_color)),
                rateStart, rateEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mTadayIncreaseScore.setText(spannableString);
    }

    /**
     * 请求积分信息和礼物列表
     */
    private void requestEntireData() {
        // Type 1 asks for the points data together with the gift list. An s below 1 means failure
        // and shows err_str; otherwise the data is stored and fully redrawn.
        GiftHttpManage.getInstance().getIntegralAndGiftListInfo(1, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                Integral integral = (Integral) response;
                if (integral.getS() < 1) {
                    showMsg(integral.getErr_str());
                } else {
                    mIntegral = integral.getD();
                    refreshView(mIntegral, isCache);
                }
            }
        });
    }

    /**
     * 请求头部信息，没有礼物列表
     */
    private void requestHeaderData() {
        // Type 2 returns header data only. The current gifts are copied into the new data, so
        // mIntegral still carries them while its list remains a separate object from mGiftList.
        GiftHttpManage.getInstance().getIntegralAndGiftListInfo(2, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                Integral integral = (Integral) response;
                if (integral.getS() < 1) {
                    showMsg(integral.getErr_str());
                } else {
                    mIntegral = integral.getD();
                    List<Gift> list = new ArrayList<Gift>();
                    list.addAll(mGiftList);
                    mIntegral.setGift(list);
                    refreshHeader(mIntegral, isCache);
                }
            }
        });
    }

    /**
     * 请求签到
     */
    private void requestSignIn() {
        // Disabled at once so repeated taps do not send repeated requests. The failure branch,
        // onError and onNetDisconnect each enable it again.
        mSignInBtn.setClickable(false);

        GiftHttpManage.getInstance().signIn(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                SignIn signIn = (SignIn) response;
                if (signIn.getS() < 1) {
                    mSignInBtn.setClickable(true);
                    showMsg(signIn.getErr_str());
                } else {
                    setSignInView(true);
                    // Example: a total of 120 with an award of 5 shows 125 at once, then the
                    // header refetch replaces it with the server's figures.
                    mIntegral.setTotalIntegral(mIntegral.getTotalIntegral() + signIn.getD().getIntegral());
                    mTotleScore.setText("" + mIntegral.getTotalIntegral());
                    requestHeaderData();
                }
            }

            @Override
            public void onError(String error) {
                mSignInBtn.setClickable(true);
            }

            @Override
            public void onNetDisconnect() {
                mSignInBtn.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initView reach this switch.
        switch (v.getId()) {
            case R.id.btn_goback:
                goBack(v);
                break;
            case R.id.tv_score_direction:
                gotoDirection();
                break;
            case R.id.btn_sign_in:
                requestSignIn();
                break;
        }
    }

    /**
     * 去兑换礼品
     */
    private void gotoExchangeGift(Gift gift, int totleScore) {
        Intent intent = new Intent(this, GiftInfoActivity.class);
        // The gift and the current point total travel as the "giftInfo" and "havePoint" extras.
        intent.putExtra("giftInfo", gift);
        intent.putExtra("havePoint", totleScore);
        startActivity(intent);
    }

    /**
     * 去积分说明
     */
    private void gotoDirection() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://wap.app.example/html/jifenshuoming.html");
        startActivity(intent);
    }

    /**
     * 跳转到主界面，首页
     */
    private void gotoHome() {
        DiuPinApplication.getInstance().setMenuId(R.id.indexRadio);
        MainActivity.returnToMain(GiftListActivity.this);
        // Finishing means that going back from the home screen does not return to this screen.
        finish();
    }

    /**
     * 跳转到发布视频
     */
    private void gotoPublishVideo() {
        startActivity(new Intent(this, SendActivity.class));
        // This screen is closed once publishing starts, so it is rebuilt when opened again.
        finish();
    }

    /**
     * Static so that the framework can recreate it without an activity reference. Its listeners
     * and task must be set before it is shown, because onCreateView reads them only once.
     */
    public static class TaskDescriptionDialogFragment extends DialogFragment {

        @Bind(R.id.tv_title)
        TextView mTitle;
        @Bind(R.id.tv_detail)
        TextView mDescription;
        @Bind(R.id.btn_get_it)
        Button mGotitBtn;
        @Bind(R.id.btn_go_ahead)
        Button mGoaheadBtn;
        @Bind(R.id.divider)
        View mDivider;

        private View.OnClickListener mFirstBtnClickListener, mSecondBtnClickListener;
        private String mSecondBtnText;

        private Integral.Task mTask;
        private IntegralExplain mIntegralExplan;

        public static TaskDescriptionDialogFragment newInstace(Integral.Task task) {
            TaskDescriptionDialogFragment fragment = new TaskDescriptionDialogFragment();
            fragment.setTask(task);
            return fragment;
        }

        private void setTask(Integral.Task task) {
            mTask = task;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // 获取积分说明
            mIntegralExplan = DiuPinConfig.getDynamicConfig().getIntegral_explain();

            // The style is set in onCreate because it affects only a dialog that has not been
            // created yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
            } else {
                setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_gifttask_description_dialog, container, false);
            ButterKnife.bind(this, rootView);

            mTitle.setText("积分任务说明");
            mDescription.setText(mIntegralExplan.getIntegralTaskExplan(mTask.getType()));

            // Everything starts hidden, then each listener reveals its button. The divider shows
            // when at least one button does.
            mDivider.setVisibility(View.GONE);
            mGotitBtn.setVisibility(View.GONE);
            mGoaheadBtn.setVisibility(View.GONE);
            if (mFirstBtnClickListener != null) {
                mDivider.setVisibility(View.VISIBLE);
                mGotitBtn.setVisibility(View.VISIBLE);
                mGotitBtn.setOnClickListener(mFirstBtnClickListener);
                mGotitBtn.setText("我知道了");
            }
            if (mSecondBtnClickListener != null) {
                mDivider.setVisibility(View.VISIBLE);
                mGoaheadBtn.setVisibility(View.VISIBLE);
                mGoaheadBtn.setOnClickListener(mSecondBtnClickListener);
                mGoaheadBtn.setText(mSecondBtnText);
            }

            return rootView;
        }

        /**
         * Both setters return the fragment so that calls can be chained.
         */
        public TaskDescriptionDialogFragment setFirstButtonOnClickListener(View.OnClickListener listener) {
            mFirstBtnClickListener = listener;
            return this;
        }

        public TaskDescriptionDialogFragment setSecondButtonOnClickListener(String text, View.OnClickListener listener) {
            mSecondBtnClickListener = listener;
            mSecondBtnText = text;
            return this;
        }
    }

    /**
     * Shows the gifts two per row: row n holds gifts 2n and 2n+1.
     */
    private class GiftListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mGiftList == null || mGiftList.size() == 0) {
                return 0;
            }
            int result;
            // Example: 4 gifts give 2 rows, and 5 gifts give 5/2+1 = 3 rows.
            if (mGiftList.size() % 2 == 0) {
                result = mGiftList.size() / 2;
            } else {
                result = mGiftList.size() / 2 + 1;
            }

            return result;
        }

        @Override
        public List<Gift> getItem(int position) {
            // Example: with 5 gifts, row 2 starts at index 4, and index 5 is out of range, so the
            // row holds one gift.
            List<Gift> result = new ArrayList<>();
            int firstIndex = position * 2;
            result.add(mGiftList.get(firstIndex));
            if (firstIndex + 1 < mGiftList.size()) {
                result.add(mGiftList.get(firstIndex + 1));
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows get a holder and the gift click listener once; recycled rows reuse both,
            // and the tags are reset on every bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gift, parent, false);
                holder = new ViewHolder(convertView);
                holder.mFirstItem.setOnClickListener(mGiftItemOnClickListener);
                holder.mSecondItem.setOnClickListener(mGiftItemOnClickListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the final row shows the end text.
            initItems(holder, position, position == getCount() - 1);

            return convertView;
        }

        private void initItems(ViewHolder holder, int position, boolean isLastLine) {
            List<Gift> gifts = getItem(position);
            if (gifts.size() > 1) {
                holder.mSecondItem.setVisibility(View.VISIBLE);
                initCell(gifts.get(0), holder.mFirstImage, holder.mFirstGiftName, holder.mFirstScore);
                initCell(gifts.get(1), holder.mSecondImage, holder.mSecondGiftName, holder.mSecondScore);

                holder.mFirstItem.setTag(gifts.get(0));
                holder.mSecondItem.setTag(gifts.get(1));
            } else {
                // INVISIBLE keeps the empty cell's space, so a lone gift stays in the left column.
                // The null tag makes the gift listener ignore that cell.
                holder.mSecondItem.setVisibility(View.INVISIBLE);
                initCell(gifts.get(0), holder.mFirstImage, holder.mFirstGiftName, holder.mFirstScore);
                holder.mFirstItem.setTag(gifts.get(0));
                holder.mSecondItem.setTag(null);
            }

            if (isLastLine) {
                holder.mEndText.setVisibility(View.VISIBLE);
            } else {
                holder.mEndText.setVisibility(View.GONE);
            }
        }

        private void initCell(Gift gift, ImageView imageView, TextView nameView, TextView scoreView) {
            // Every bind issues a new image request for the view, so a recycled cell shows the
            // current gift's picture.
            ImageLoader.getInstance().displayImage(gift.getPic(), imageView, DiuPinApplication.getInstance().imageOption());
            nameView.setText(gift.getName());
            scoreView.setText("" + gift.getNeed_integral());
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity; the constructor fills its fields
     * from the row view.
     */
    static class ViewHolder {
        @Bind(R.id.first)
        View mFirstItem;
        @Bind(R.id.second)
        View mSecondItem;
        @Bind(R.id.iv_first_gift_image)
        ImageView mFirstImage;
        @Bind(R.id.tv_first_gift_name)
        TextView mFirstGiftName;
        @Bind(R.id.tv_first_gift_score)
        TextView mFirstScore;
        @Bind(R.id.iv_second_gift_image)
        ImageView mSecondImage;
        @Bind(R.id.tv_second_gift_name)
        TextView mSecondGiftName;
        @Bind(R.id.tv_second_gift_score)
        TextView mSecondScore;
        @Bind(R.id.tv_end_text)
        TextView mEndText;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
