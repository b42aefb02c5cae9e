/*
 * Reviews pending posts one at a time. Each post is shown as a fresh scrolling page inside a
 * ViewSwitcher. next() asks SimpleViewFactory for a new page; the factory requests the next item
 * from the server, filtered by the selected type and the id of the item just shown. It then
 * renders that item through the provider registered for its content type and appends good and bad
 * buttons. Pressing either button sends a verdict, and success calls next() again, which keeps the
 * cycle going. When the server returns no item, a dialog offers to start SelectSendActivity or to
 * close the screen.
 */
package com.lorvinex.diupin.examine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.comment.CommentAdapter;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.entity.DiupinCheck;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.BaseProvider;
import com.lorvinex.diupin.provider.ErrorPrivoder;
import com.lorvinex.diupin.provider.GifProvider;
import com.lorvinex.diupin.provider.ImageProvider;
import com.lorvinex.diupin.provider.TextPrivoder;
import com.lorvinex.diupin.provider.VideoProvider;
import com.lorvinex.diupin.send.SelectSendActivity;
import com.lorvinex.diupin.video.DiuVideoView2;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;
import com.lorvinex.diupin.view.TextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审核Activity
 */
public class ExamineActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ExamineActivity";

    private ViewSwitcher mViewSwitcher;
    private SimpleViewFactory mViewFactory;

    private View mSelectTypeBtn;
    private TextView mSendBtn;

    /**
     * The index of each title is the type filter sent to getCheck: 0 for all, 1 for video, 2 for
     * image, 3 for text.
     */
    private final String[] titles = new String[]{"全部", "视频", "图片", "文字"};

    /**
     * Holds an index into titles. It starts at 0, the first entry, and changes only through the
     * screen menu.
     */
    private int mSelectedType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examine;
    }

    @Override
    protected void initialize() {

    }

    /**
     * Wires the title area to open the type menu and the send button to SelectSendActivity, and
     * creates the switcher and its page factory that next() relies on.
     */
    @Override
    protected void initView() {

        mSelectTypeBtn = findViewById(R.id.actionTitleLayout);
        mSendBtn = (TextView) findViewById(R.id.rent_complain_confirm);

        mSelectTypeBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.container_data);
        mViewFactory = new SimpleViewFactory();

        setChangeAnimation();
    }

    private void setChangeAnimation() {
        Animation mInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in_animation);
        mViewSwitcher.setInAnimation(mInAnimation);
        Animation mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_down_anim);
        mViewSwitcher.setOutAnimation(mOutAnimation);
    }

    /**
     * next() dereferences mViewSwitcher and mViewFactory, so initView must have assigned them by
     * the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        next();
    }

    /**
     * A ViewSwitcher throws IllegalStateException if given a third child. The oldest page at index
     * 0 is therefore dropped before the new page is appended at the end, and showNext then
     * animates to that new page.
     */
    private void next() {
        if (mViewSwitcher.getChildCount() == 2) {
            mViewSwitcher.removeViewAt(0);
        }
        mViewSwitcher.addView(mViewFactory.makeView(), mViewSwitcher.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewSwitcher.showNext();
    }

    /**
     * Builds one review page per makeView call. The item under review, the comment list, the
     * adapter, the providers and the buttons are kept as fields, so they always describe the most
     * recently built page.
     */
    private class SimpleViewFactory implements ViewSwitcher.ViewFactory {

        private List<CommentInfo> mCommentList;
        private CommentAdapter mAdapter;
        private Map<Integer, BaseProvider> mProviderMap;

        private View mDiupinDetailView;
        private DiuPinInfo mCheckingDiupin;
        private LinearLayout mRootView;

        private Button mGoodBtn, mBadBtn;

        /**
         * next() calls this directly for each page. Every call creates a new adapter and comment
         * list and registers new providers, which replace the earlier ones under the same type
         * keys. It starts the fetch for the next item and returns the scroll view wrapping an
         * empty root layout, which publishDiupinDetail fills later.
         */
        @Override
        public View makeView() {
            mAdapter = new CommentAdapter(ExamineActivity.this, mCommentList = new ArrayList<>());

            ImageProvider imageProvider = new ImageProvider(ExamineActivity.this, mAdapter);
            TextPrivoder textPrivoder = new TextPrivoder(ExamineActivity.this, mAdapter);
            VideoProvider videoProvider = new VideoProvider(ExamineActivity.this, mAdapter);
            GifProvider gifProvider = new GifProvider(ExamineActivity.this, mAdapter);
            ErrorPrivoder errorPrivoder = new ErrorPrivoder(ExamineActivity.this, mAdapter);

            addProvider(imageProvider);
            addProvider(textPrivoder);
            addProvider(videoProvider);
            addProvider(gifProvider);
            addProvider(errorPrivoder);

            ScrollView scrollView;
            ViewGroup.LayoutParams sLayoutParams;

            getCheckingDiupin();

            scrollView = new ScrollView(ExamineActivity.this);
            sLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scrollView.setLayoutParams(sLayoutParams);
            scrollView.setFillViewport(true);
            scrollView.addView(mRootView = makeRootView());

            return scrollView;
        }

        /**
         * The vertical root that publishDiupinDetail fills with the item detail and then the
         * button row; it matches the parent's width and wraps its content's height.
         */
        private LinearLayout makeRootView() {
            LinearLayout linearLayout = new LinearLayout(ExamineActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.diupin_bg));
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return linearLayout;
        }

        /**
         * Providers are keyed by getType(), so one provider is kept per content type and the last
         * one registered for a type wins. The map is created on the first registration.
         */
        public void addProvider(BaseProvider baseProvider) {
            if (mProviderMap == null)
                mProviderMap = new HashMap<>();
            baseProvider.setIsDetail(3);
            mProviderMap.put(baseProvider.getType(), baseProvider);
        }

        /**
         * Sends 0 as the id when nothing is under review, for example on the first page or after
         * the type filter changes. Otherwise it sends the current item's id, so after reviewing
         * item 57 the request carries 57. The buttons are made unclickable until a response, error
         * or disconnect arrives. On the first page they do not exist yet, so that step does
         * nothing.
         */
        private void getCheckingDiupin() {
            int id;
            changeActionBtnState(false);
            id = mCheckingDiupin == null ? 0 : mCheckingDiupin.getId();

            changeActionBtnState(false);
            DiuPinHttpManage.getInstance().getCheck(ExamineActivity.this.mSelectedType, id, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {

                    changeActionBtnState(true);
                    DiupinCheck check = (DiupinCheck) response;
                    // When getS() is anything other than 1, the server's error string is shown and
                    // the current item stays as it was.
                    if (check.getS() != 1) {
                        showMsg(check.getErr_str());
                    } else {
                        DiuPinInfo diuPinInfo = check.getD();
                        if (diuPinInfo != null) {
                            SimpleViewFactory.this.mCheckingDiupin = diuPinInfo;
                            diuPinInfo.setIsDisShowShare(1);
                            publishDiupinDetail();
                        } else {
                            SimpleViewFactory.this.mCheckingDiupin = null;
                            nothingNeedCheck();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    changeActionBtnState(true);
                }

                @Override
                public void onNetDisconnect() {
                    changeActionBtnState(true);
                }
            });
        }

        /**
         * result is 1 for good and 2 for bad, as passed from onClick. A null item is ignored. The
         * playing video is stopped before the request. On success next() builds a new page, and
         * that page's fetch carries this item's id.
         */
        private void checkDiupin(final int result, DiuPinInfo info) {
            if (info == null) {
                return;
            }
            changeActionBtnState(false);
            DiuVideoView2.getPlayingVideo().stopPrevVideo();
            DiuPinHttpManage.getInstance().checkDiupin(result, info.getId(), new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    changeActionBtnState(true);
                    BaseEntity entity = (BaseEntity) response;
                    if (entity.getS() != 1) {
                        showMsg(entity.getErr_str());
                    } else {
                        next();
                    }
                }

                @Override
                public void onError(String error) {
                    changeActionBtnState(true);
                }

                @Override
                public void onNetDisconnect() {
                    changeActionBtnState(true);
                }
            });
        }

        /**
         * The buttons exist only after publishDiupinDetail has run, so the null check makes early
         * calls do nothing. Only clickability is toggled.
         */
        private void changeActionBtnState(boolean enable) {
            if(mGoodBtn==null||mBadBtn==null)
                return;
            mGoodBtn.setClickable(enable);
            mBadBtn.setClickable(enable);
        }

        /**
         * The item's content type must match the getType() of a registered provider. Content type
         * 1 is rendered with a DiuVideoView2, which is looked up and started at once.
         */
        private void publishDiupinDetail() {

            BaseProvider baseProvider = mProviderMap.get(mCheckingDiupin.getContent_type());

            mDiupinDetailView = baseProvider.getView(0, null, mCheckingDiupin);

            if (mCheckingDiupin.getContent_type() == 1) {
                DiuVideoView2 videoView = (DiuVideoView2) mDiupinDetailView.findViewById(R.id.diuVideoView);
                videoView.playStart();
            }

            mRootView.addView(mDiupinDetailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // When inflate is given a root, it attaches the layout to mRootView and returns
            // mRootView. The button lookups below therefore search the whole page, below the
            // detail view added just before.
            View addView = View.inflate(ExamineActivity.this, R.layout.view_examine_btn,mRootView);

            mGoodBtn=null;mBadBtn=null;

            mGoodBtn = (Button) addView.findViewById(R.id.good_btn);
            mBadBtn = (Button) addView.findViewById(R.id.bad_btn);

            mGoodBtn.setOnClickListener(ExamineActivity.this);
            mBadBtn.setOnClickListener(ExamineActivity.this);
        }
    }

    /**
     * Shown when the server has no more items. The positive button opens SelectSendActivity, and
     * both buttons finish this activity.
     */
    private void nothingNeedCheck() {
        TextDialog.Builder builder = new TextDialog.Builder(this);
        builder.setMessage("大侠，帖子已审完，要不你也来一发？");
        builder.setPositiveButton("来一发", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ExamineActivity.this, SelectSendActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("下次吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        TextDialog nothingNeedCheckDiag = builder.create();
        // The back-press listener is empty, which leaves the two buttons as the exits this code
        // provides.
        nothingNeedCheckDiag.setOnBackPressedListener(new TextDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
            }
        });
        nothingNeedCheckDiag.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                next();
                break;
            case R.id.actionTitleLayout:
                showScreenMenu();
                break;
            case R.id.rent_complain_confirm:
                // Any SelectSendActivity already in the application's activity map, keyed by
                // simple class name, is finished before a new one starts, so only the new instance
                // stays open.
                Activity selectSendActivity = application.getActivityMap().get(SelectSendActivity.class.getSimpleName());
                if (selectSendActivity != null)
                    selectSendActivity.finish();
                startActivity(new Intent(this, SelectSendActivity.class));
                break;
            case R.id.bad_btn://差
                mViewFactory.checkDiupin(2, mViewFactory.mCheckingDiupin);
                break;
            case R.id.good_btn://好
                mViewFactory.checkDiupin(1, mViewFactory.mCheckingDiupin);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the type menu built from titles. Picking a new type updates the title text, stores the
     * index as the filter, clears every page and the current item, and loads a fresh page from id
     * 0.
     */
    private void showScreenMenu() {
        final ScreenMenu screenMenu = new ScreenMenu(this);
        final SelectAdapter adapter = new SelectAdapter(this, titles, true);
        screenMenu.setAdapter(adapter);
        screenMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 3 correspond to entries in titles; any higher position is
                // ignored.
                if (position > 3) {
                    return;
                }

                // Re-selecting the current type does nothing, so the item under review is kept.
                // Choosing "图片" at position 2 sets mSelectedType to 2 for the following getCheck.
                if (mSelectedType != position) {
                    TextView tv = (TextView) mSelectTypeBtn.findViewById(R.id.action_title);
                    tv.setText(titles[position]);
                    mSelectedType = position;
                    mViewSwitcher.removeAllViews();
                    mViewFactory.mCheckingDiupin = null;
                    next();
                }
            }
        });

        screenMenu.create();
        screenMenu.show();
    }
}
