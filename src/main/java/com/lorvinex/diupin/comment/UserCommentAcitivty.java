/*
 * Hosts two MyCommentFragment instances, one in MY mode and one in REPLY mode, and swaps them into
 * one container as radio buttons are checked. A FragmentPagerAdapter with no ViewPager does the
 * fragment transactions, and radio button ids serve as its item positions. Unread reply state is
 * kept in PushModel record 1: opening the reply tab clears it and hides the commCount badge. Push
 * events that arrive while another tab is showing make the badge visible again. initView picks the
 * starting tab from that unread count.
 */
package com.lorvinex.diupin.comment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.sql.model.PushModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UserCommentAcitivty extends BaseActivity {
    TextView commCount;
    RadioGroup commTitleRadioGroup;
    private FragmentPagerAdapter fmAdapter;
    private RelativeLayout mFragmentContent;
    /**
     * Keyed by radio button id rather than page index, because addFragment passes those ids
     * straight to the adapter as positions.
     */
    private HashMap<Integer, BaseFragment> mFragmentMap;
    MyCommentFragment myCommentFragment;
    MyCommentFragment replyFragment;
    public static final int MY = 1;
    public static final int REPLY = 2;
    int currentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_comment;
    }

    @Override
    protected void initialize() {
        EventBus.getDefault().register(this);
        mFragmentMap = new HashMap<>();
        myCommentFragment = new MyCommentFragment();
        replyFragment = new MyCommentFragment();
        myCommentFragment.setType(MY);
        replyFragment.setType(REPLY);
        mFragmentMap.put(R.id.commTitleMy, myCommentFragment);
        mFragmentMap.put(R.id.commTitleReply, replyFragment);
        mFragmentContent = (RelativeLayout) findViewById(R.id.fragmentcContent);
        // Used only for its transaction handling: instantiateItem resolves a position through
        // getItem, which looks it up in mFragmentMap, so only the two radio ids yield fragments.
        fmAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentMap.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentMap.get(position);
            }
        };
        commCount = (TextView) findViewById(R.id.commCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted PushMessage objects here until onDestroy unregisters. While the
     * reply tab is current, unread record 1 is cleared at once; otherwise a type 1 message shows
     * the badge. Failures are swallowed.
     */
    public void onEvent(PushMessage pushMessage) {
        try {
            if (currentId == R.id.commTitleReply) {
                new PushModel(this, DiuPinConfig.getUserId()).clearUnread(1);
            } else {
                if (pushMessage.getType() == 1) {
                    if (commCount != null) {
                        commCount.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * fragment展示,中间容器不变
     */
    public void addFragment(int id) {
        this.currentId = id;
        // instantiateItem adds the fragment, or reattaches the one already tagged for this id, in
        // a pending transaction, and finishUpdate commits it. setPrimaryItem is given 0 whatever
        // the id.
        android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) fmAdapter.instantiateItem(mFragmentContent, id);
        fmAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
        fmAdapter.finishUpdate(mFragmentContent);
        // Opening replies clears unread record 1 and hides the badge; if clearing throws, the
        // badge is still hidden when it exists.
        if (id == R.id.commTitleReply) {
            try {
                new PushModel(this, DiuPinConfig.getUserId()).clearUnread(1);
                commCount.setVisibility(View.GONE);
            } catch (Exception e) {
                if (commCount != null) {
                    commCount.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initView() {
        commTitleRadioGroup = (RadioGroup) findViewById(R.id.commTitleRadioGroup);
        commTitleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every tab change, including the programmatic check made below, goes through
                // addFragment.
                addFragment(checkedId);
            }
        });
        try {
            // With unread replies, checking the reply button fires the listener above, which shows
            // replies and clears the count. Otherwise, or if record 1 can't be read, the MY tab is
            // shown.
            PushMessage pushMessage = new PushModel(this, DiuPinConfig.getUserId()).get(1);
            if (pushMessage.getUnreadNum() > 0) {
                ((RadioButton) findViewById(R.id.commTitleReply)).setChecked(true);
            } else {
                addFragment(R.id.commTitleMy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            addFragment(R.id.commTitleMy);
        }
    }

}
