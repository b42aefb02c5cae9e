/*
 * Shows the user's videos under three tabs (all, online, offline), each backed by a
 * MyVideoListFragment that pages its list from getMyVideoList twenty items at a time. A tab click
 * moves the selected-tab indicator and swaps the matching fragment into a single container. Only
 * the all-videos fragment reports back through NoVideoCallback, which toggles between the list
 * container and a no-video panel linking to sending a video and to an income page. A badge view
 * marks unread push messages of type 3: PushModel sets its first state, EventBus push events turn
 * it on, and a network load in the offline fragment clears it.
 */
package com.lorvinex.diupin.userData;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.MyVideoList;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.send.SendActivity;
import com.lorvinex.diupin.sql.model.PushModel;
import com.lorvinex.diupin.until.ComputingTime;
import com.lorvinex.diupin.view.DPContextMenu;
import com.lorvinex.diupin.view.RefreshListView;
import com.lorvinex.diupin.view.SimpleClickableSpan;
import com.lorvinex.diupin.view.VideoContentIconSpan;
import com.lorvinex.diupin.view.slidelist.SlideListView;
import com.lorvinex.diupin.web.WebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends BaseActivity {
    @Bind(R.id.parent_list_content)
    ViewGroup mContentListContainer;
    @Bind(R.id.tab_1)
    ViewGroup mTab1;
    @Bind(R.id.tab_2)
    ViewGroup mTab2;
    @Bind(R.id.tab_3)
    ViewGroup mTab3;
    @Bind(R.id.parent_no_video)
    ViewGroup mNoVideoView;
    @Bind(R.id.btn_send_video)
    Button mSendVideoBtn;
    @Bind(R.id.tv_hint_text)
    TextView mHintText;
    @Bind(R.id.view_has_offline)
    View mHasOfflineView;


    /**
     * Tab whose child at index 1 is currently shown; null until the first tabSelected call.
     */
    private ViewGroup mSelectedTab;
    private FragmentManager mFragmentManager;
    /**
     * The three fragments are created once in initialize and reused on every tab switch, so each
     * keeps its loaded list and root view across switches.
     */
    private MyVideoListFragment mAllVideoFragment;
    private MyVideoListFragment mOnlineFragment;
    private MyVideoListFragment mOfflineFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected void initView() {
        // Fills the @Bind fields through the generated MyVideoActivity$$ViewBinder; every later
        // line here depends on it.
        ButterKnife.bind(this);
        mTab1.setOnClickListener(mSelectTabListener);
        mTab2.setOnClickListener(mSelectTabListener);
        mTab3.setOnClickListener(mSelectTabListener);
        // The child at index 1 of each tab is what tabSelected toggles to mark selection, so all
        // start hidden.
        mTab1.getChildAt(1).setVisibility(View.GONE);
        mTab2.getChildAt(1).setVisibility(View.GONE);
        mTab3.getChildAt(1).setVisibility(View.GONE);
        initNoVideoView();
        // Starts with the list visible; the all-videos fragment's callback switches to the
        // no-video panel once its list turns out empty.
        mContentListContainer.setVisibility(View.VISIBLE);
        mNoVideoView.setVisibility(View.GONE);
        setOfflineHintView();
    }

    private void initNoVideoView() {

        mSendVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(SendActivity.class);
            }
        });
        // The clickable range is found by searching the hint string for the ad-income phrase, so
        // the span covers exactly that phrase wherever the string resource places it.
        String content = getString(R.string.myvideo_empty_hine);
        String adText = "广告收益";
        int start = content.indexOf(adText);
        int end = start + adText.length();
        SpannableString spannableString = new SpannableString(content);
        SimpleClickableSpan.SpanTextOnClickListener clickListener = new SimpleClickableSpan.SpanTextOnClickListener() {
            @Override
            public void onClick() {
                gotoIncomeIntroduction();
            }
        };
        SimpleClickableSpan clickableSpan = new SimpleClickableSpan(getResources().getColor(R.color.home_tab_selected), false);
        clickableSpan.setSpanTextOnClickListener(clickListener);
        // Clicking the span opens the income introduction page. LinkMovementMethod, set below, is
        // what routes touches on the TextView to the span.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mHintText.setText(spannableString);
        mHintText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void gotoIncomeIntroduction() {
        // WebActivity receives the page address through the "url" extra.
        Intent intent = new Intent(MyVideoActivity.this, WebActivity.class);
        intent.putExtra("url", "http://www.video-app.example/html/ad_income.html");
        startActivity(intent);
    }

    @Override
    protected void initialize() {
        // setContentType must be called before the fragment's view is created, because
        // onCreateView reads the type for the empty text and the request. Only the all-videos
        // fragment gets a NoVideoCallback; the list observer calls it only for TYPE_ALL, so the
        // other two can leave it null.
        mAllVideoFragment = new MyVideoListFragment();
        mAllVideoFragment.setContentType(MyVideoListFragment.TYPE_ALL);
        mAllVideoFragment.setNoVideoCallback(mNoVideoCallback);
        mOnlineFragment = new MyVideoListFragment();
        mOnlineFragment.setContentType(MyVideoListFragment.TYPE_ONLINE);
        mOfflineFragment = new MyVideoListFragment();
        mOfflineFragment.setContentType(MyVideoListFragment.TYPE_OFFLINE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tabSelected and the transaction below need mTab1 and mAllVideoFragment to be non-null
        // here, so both must be set during super.onCreate.
        tabSelected(mTab1);
        mFragmentManager = getFragmentManager();
        // If the container already holds a fragment, such as one restored after recreation, it is
        // replaced, so both branches show the all-videos fragment first.
        if (mFragmentManager.findFragmentById(R.id.fragment_containter) == null) {
            mFragmentManager.beginTransaction().add(R.id.fragment_containter, mAllVideoFragment).commit();
        } else {
            mFragmentManager.beginTransaction().replace(R.id.fragment_containter, mAllVideoFragment).commit();
        }
        // Registration makes onEvent receive posted PushMessage events until onDestroy unregisters
        // this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only push messages of type 3 turn the badge on, and other types are ignored. This is the
     * same type whose unread count setOfflineHintView reads and notifyOfflineVideoState clears.
     */
    public void onEvent(PushMessage pushMessage) {
        if (pushMessage.getType() == 3) {
            mHasOfflineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the offline fragment after a network load or refresh. The stored unread count is
     * cleared only while the badge is showing, so repeated loads do not clear it again.
     */
    public void notifyOfflineVideoState() {
        if (mHasOfflineView.getVisibility() == View.VISIBLE) {
            mHasOfflineView.setVisibility(View.GONE);
            new PushModel(this, DiuPinConfig.getUserId()).clearUnread(3);
        }
    }

    private void setOfflineHintView() {
        // The badge's first state comes from the stored unread count for type 3: for example, 2
        // unread shows the badge and 0 hides it.
        int num = new PushModel(this, DiuPinConfig.getUserId()).getUnreadCount(3);
        if (num > 0) {
            mHasOfflineView.setVisibility(View.VISIBLE);
        } else {
            mHasOfflineView.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener mSelectTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Marks the tab first, then swaps in the fragment matching the view id; an unknown id
            // changes only the indicator.
            tabSelected((ViewGroup) v);
            switch (v.getId()) {
                case R.id.tab_1:
                    mFragmentManager.beginTransaction().replace(R.id.fragment_containter, mAllVideoFragment).commit();
                    break;
                case R.id.tab_2:
                    mFragmentManager.beginTransaction().replace(R.id.fragment_containter, mOnlineFragment).commit();
                    break;
                case R.id.tab_3:
                    mFragmentManager.beginTransaction().replace(R.id.fragment_containter, mOfflineFragment).commit();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Hides child 1 of the previous tab and shows it on the new one. Clicking the tab that is
     * already selected changes nothing here, though the click listener still replaces the
     * fragment.
     */
    private void tabSelected(ViewGroup tab) {
        if (tab != mSelectedTab) {
            if (mSelectedTab != null) {
                mSelectedTab.getChildAt(1).setVisibility(View.GONE);
            }
            tab.getChildAt(1).setVisibility(View.VISIBLE);
            mSelectedTab = tab;
        }
    }

    /**
     * Lists one kind of the user's videos, chosen by mContentType, in a SlideListView with
     * pull-to-refresh and load-more. The flags isFirstLoad and isRefresh tell the shared response
     * handler whether to replace the list or append to it, and which loading indicator to finish.
     */
    public static class MyVideoListFragment extends Fragment implements RefreshListView.OnRefreshListener,
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        public static final int TYPE_ALL = 1;
        public static final int TYPE_ONLINE = 2;
        public static final int TYPE_OFFLINE = 3;
        private SlideListView mListView;
        private RelativeLayout mRootView;
        private VideoListAdapter mAdapter;
        /**
         * isRefresh is true for pull-to-refresh and false for load-more. isFirstLoad stays true
         * from view creation until the first non-cached response or a failure.
         */
        private boolean isRefresh;
        private boolean isFirstLoad;
        private int mContentType;
        /**
         * Backing data for the adapter; every change is followed by notifyDataSetChanged so the
         * list and the observer see it.
         */
        private List<VideoInfo> mDiuPinInfos = new ArrayList<>();
        private NoVideoCallback mCallback;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // The root view is built once and returned again when the fragment comes back after a
            // tab switch, so the list is not rebuilt and requestDiupinList is not called again.
            if (mRootView != null) {
                return mRootView;
            }
            LinearLayout emptyView = new LinearLayout(getActivity());
            emptyView.setOrientation(LinearLayout.VERTICAL);
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
            initEmptyView(emptyView);
            mListView = new SlideListView(getActivity());
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // With a transparent divider and selector, items are separated only by the
            // divider-height gap and no pressed highlight is drawn.
            Drawable divider = new ColorDrawable(0x00000000);
            mListView.setDivider(divider);
            mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.user_menu_margin_top));
            mListView.setSelector(new ColorDrawable(0x00000000));
            // The list shows emptyView itself whenever the adapter has no items; emptyView is also
            // added to mRootView below so it has a place in the layout.
            mListView.setEmptyView(emptyView);
            mListView.setAnimationTime(200);

            mListView.setSlideMode(SlideListView.SlideMode.RIGHT);
            mListView.setSlideRightAction(SlideListView.SlideAction.SCROLL);
            mListView.setonRefreshListener(this);
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            mAdapter = new VideoListAdapter();
            // Runs on every notifyDataSetChanged. For the all-videos fragment it tells the
            // activity whether to show the list or the no-video panel; for the other types it does
            // nothing, which is why they need no callback.
            mAdapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    if (mContentType == TYPE_ALL && mDiuPinInfos.size() == 0) {
                        mCallback.onNoVideo();
                    } else if (mContentType == TYPE_ALL && mDiuPinInfos.size() > 0) {
                        mCallback.onHasVideo();
                    }
                }

            });
            mListView.setAdapter(mAdapter);
            // The first request is sent while the view is being built, with isFirstLoad set so the
            // response replaces the list.
            isFirstLoad = true;
            requestDiupinList();
            mRootView = new RelativeLayout(getActivity());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list fills the root and the
            // empty view is centered horizontally below a top margin.
            mRootView.addView(mListView, -1, -1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.action_height);
            mRootView.addView(emptyView, params);
            return mRootView;
        }

        private void initEmptyView(LinearLayout emptyView) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(R.drawable.ic_empty_video);
            int width = getResources().getDimensionPixelOffset(R.dimen.empty_image_width);
            int height = getResources().getDimensionPixelOffset(R.dimen.empty_image_height);
            emptyView.addView(image, width, height);
            TextView text = new TextView(getActivity());
            text.setTextColor(getResources().getColor(R.color.text_shallow_content));
            // The message depends on mContentType, so the type must be set before the view is
            // created; an unknown type leaves the text blank.
            switch (mContentType) {
                case TYPE_ALL:
                    text.setText("全部视频为空");
                    break;
                case TYPE_ONLINE:
                    text.setText("发布视频为空");
                    break;
                case TYPE_OFFLINE:
                    text.setText("下架视频为空");
                    break;
                default:
                    break;
            }
            text.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.user_menu_margin_top), 0, 0);
            emptyView.addView(text, -2, -2);
        }

        public void setNoVideoCallback(NoVideoCallback callback) {
            mCallback = callback;
        }

        public void setContentType(int type) {
            mContentType = type;
        }

        @Override
        public void onRefresh() {
            // Both pull-to-refresh and load-more set isRefresh before requesting, because the
            // request reads it to pick the starting id and the handler reads it to pick the
            // indicator to finish.
            isRefresh = true;
            requestDiupinList();
        }

        @Override
        public void onLeadMore() {
            isRefresh = false;
            requestDiupinList();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is shifted down by one to index the adapter, so list position 1
            // reads adapter item 0.
            VideoInfo info = mAdapter.getItem(position - 1);
            // Status 2 and status 3 only show a message; any other status opens the detail screen
            // with the adapter index.
            if (info.getStatus() == 2) {
                ((BaseActivity) getActivity()).showMsg("该视频正在转码中，请稍后再试");
            } else if (info.getStatus() == 3) {
                ((BaseActivity) getActivity()).showMsg("该视频转码失败");
            } else {
                DiuPinActionConfig.goInfoActiviity((BaseActivity) getActivity(), info, position - 1);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The long-pressed item is passed to show and comes back as the tag in onMenuClick, so
            // the handler deletes that video. Returning true consumes the long press, so no item
            // click follows.
            final DPContextMenu menu = new DPContextMenu(getFragmentManager());
            menu.add(1, "删除");
            menu.setOnMenuItemClickListener(new DPContextMenu.OnMenuItemClickListener() {

                @Override
                public void onMenuClick(Object tag, int id) {
                    deleteDiupinInfo((VideoInfo) tag);
                    menu.dismiss();
                }
            });
            menu.show(parent.getItemAtPosition(position));
            return true;
        }

        private void gotoAdIncome() {
            Intent intent = new Intent(getActivity(), ADIncomeActivity.class);
            startActivity(intent);
        }

        /**
         * The delete request carries no listener, and the item is removed from the local list
         * right away, so the row disappears without waiting for the server.
         */
        public void deleteDiupinInfo(VideoInfo info) {
            requestDeleteDiupin(info);
            mDiuPinInfos.remove(info);
            mAdapter.notifyDataSetChanged();
        }

        private void requestDeleteDiupin(VideoInfo info) {
            DiuPinHttpManage.getInstance().deleteMyVideo(info.getVid(), null);
        }

        /**
         * Builds one page request. The server type code equals the content type (1, 2 or 3,
         * defaulting to 1), the page size is 20, and lastId marks where paging resumes.
         */
        private void requestDiupinList() {
            int type = 1;
            switch (mContentType) {
                case TYPE_ALL:
                    type = 1;
                    break;
                case TYPE_ONLINE:
                    type = 2;
                    break;
                case TYPE_OFFLINE:
                    type = 3;
                    break;
                default:
                    break;
            }
            int lastId = 0;
            // First load and refresh start from 0. Load-more passes the vid of the last loaded
            // item, for example 875 for a list ending in that video, and an empty list falls back
            // to 0.
            if (isFirstLoad || isRefresh) {
                lastId = 0;
            } else {
                lastId = mDiuPinInfos.size() == 0 ? 0 : mDiuPinInfos.get(mDiuPinInfos.size() - 1).getVid();
            }
            // type is reassigned in the switch, so a final copy is needed for the anonymous
            // listener to compare against TYPE_OFFLINE.
            final int finalType = type;
            DiuPinHttpManage.getInstance().getMyVideoList(lastId, 20, type, null,
                    new OnHttpResponseListener() {

                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            MyVideoList videoList = (MyVideoList) response;
                            // A status below 1 is handled as a failure: the server's error text is
                            // shown if the fragment is still attached, then onError finishes the
                            // indicators.
                            if (videoList.getS() < 1) {
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity()).showMsg(videoList.getErr_str());
                                }
                                onError(null);
                            } else {
                                if (videoList.getD() != null && videoList.getD().getData() != null) {
                                    // Refresh and first load replace the list, while load-more
                                    // appends. notifyDataSetChanged then also drives the no-video
                                    // callback through the observer.
                                    if (isRefresh || isFirstLoad) {
                                        mDiuPinInfos.clear();
                                    }
                                    mDiuPinInfos.addAll(videoList.getD().getData());
                                    mAdapter.notifyDataSetChanged();
                                }
                                // A cached first response keeps isFirstLoad set, so the later
                                // network response still replaces the list. Only a network
                                // response on first load or refresh clears the offline badge, and
                                // only in the offline fragment.
                                if (isFirstLoad && !isCache) {
                                    isFirstLoad = false;
                                    if (finalType == TYPE_OFFLINE && getActivity() != null) {
                                        ((MyVideoActivity)getActivity()).notifyOfflineVideoState();
                                    }
                                } else if (isRefresh && !isCache) {
                                    mListView.onRefreshComplete();
                                    if (finalType == TYPE_OFFLINE && getActivity() != null) {
                                        ((MyVideoActivity)getActivity()).notifyOfflineVideoState();
                                    }
                                } else {
                                    mListView.onLeadMoreComplete();
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // A failed first load only clears the flag, so later requests page
                            // normally and finish their indicators through the calls below.
                            if (!isFirstLoad) {
                                if (isRefresh) {
                                    mListView.onRefreshComplete();
                                } else {
                                    mListView.onLeadMoreComplete();
                                }
                            } else {
                                isFirstLoad = false;
                            }
                        }

                        @Override
                        public void onNetDisconnect() {
                            // Same handling as onError, for when the network is unavailable.
                            if (!isFirstLoad) {
                                if (isRefresh) {
                                    mListView.onRefreshComplete();
                                } else {
                                    mListView.onLeadMoreComplete();
                                }
                            } else {
                                isFirstLoad = false;
                            }
                        }
                    });
        }

        /**
         * Holds one row's views. The constructor binds them through the generated ViewHolder
         * binder, and the holder is then stored as the row's tag.
         */
        class ViewHolder {
            @Bind(R.id.iv_image)
            ImageView mImage;
            @Bind(R.id.tv_duration)
            TextView mDuration;
            @Bind(R.id.tv_content)
            TextView mContent;
            @Bind(R.id.tv_time)
            TextView mTime;
            @Bind(R.id.iv_income_icon)
            ImageView mIncomeIcon;
            @Bind(R.id.tv_income_text)
            TextView mIncomeText;
            @Bind(R.id.iv_view_icon)
            ImageView mViewIcon;
            @Bind(R.id.tv_view_text)
            TextView mViewText;
            @Bind(R.id.iv_comment_icon)
            ImageView mCommentIcon;
            @Bind(R.id.tv_comment_text)
            TextView mCommentText;
            @Bind(R.id.iv_laud_icon)
            ImageView mLaudIcon;
            @Bind(R.id.tv_laud_text)
            TextView mLaudText;
            @Bind(R.id.tv_offline_reasion)
            TextView mOfflineReasion;
            @Bind(R.id.btn_income)
            View mIncomeBtn;
            @Bind(R.id.btn_play_count)
            View mPlayCountBtn;

            @Bind(R.id.iv_text_icon)
            ImageView mTextIcon;

            public ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * Adapter over mDiuPinInfos. Rows are recycled through convertView and initItemView
         * rewrites every field of a reused row, so each setter must set both the shown and the
         * hidden states.
         */
        class VideoListAdapter extends BaseAdapter {
            /**
             * Both row buttons open ADIncomeActivity, and one listener instance of each is shared
             * by all rows.
             */
            private View.OnClickListener mIncomeButtonClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoAdIncome();
                }
            };
            private View.OnClickListener mPlayCountButtonClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoAdIncome();
                }
            };

            @Override
            public int getCount() {
                return mDiuPinInfos.size();
            }

            @Override
            public VideoInfo getItem(int position) {
                return mDiuPinInfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position; items have no stable ids here.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // A new row is inflated and bound only when no recycled view is offered; otherwise
                // the holder is taken from the tag set here.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_video, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                initItemView(getItem(position), holder, position);
                return convertView;
            }

            private void initItemView(VideoInfo info, ViewHolder holder, int position) {
                ImageLoader.getInstance().displayImage(info.getPoster(), holder.mImage,
                        DiuPinApplication.getInstance().imageOption());
                // A duration of zero or less hides the label rather than showing a formatted zero.
                if (info.getDuration() <= 0) {
                    holder.mDuration.setVisibility(View.GONE);
                } else {
                    holder.mDuration.setVisibility(View.VISIBLE);
                    holder.mDuration.setText(ComputingTime.fromateVideoDuration(info.getDuration()));
                }
                setDiupinContent(holder.mContent, holder.mTextIcon, info, position);
                setOfflineReasion(holder, info);
                holder.mTime.setText(ComputingTime.fromateVideoPostTime(info.getPosttime()));
                setIncome(holder.mIncomeIcon, holder.mIncomeText, info);
                setViewNum(holder.mViewIcon, holder.mViewText, info);
                setCommentNum(holder.mCommentIcon, holder.mCommentText, info);
                setlaudNum(holder.mLaudIcon, holder.mLaudText, info);
                holder.mIncomeBtn.setOnClickListener(mIncomeButtonClickListener);
                holder.mPlayCountBtn.setOnClickListener(mPlayCountButtonClickListener);
            }

            private void setOfflineReasion(ViewHolder holder, VideoInfo info) {
                // The reason line's parent container is hidden for status 1 and for an empty
                // reason; otherwise it is shown with the reason after a fixed prefix.
                if (info.getStatus() == 1) {
                    ((ViewGroup) (holder.mOfflineReasion.getParent())).setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(info.getReason())) {
                        ((ViewGroup) (holder.mOfflineReasion.getParent())).setVisibility(View.GONE);
                    } else {
                        ((ViewGroup) (holder.mOfflineReasion.getParent())).setVisibility(View.VISIBLE);
                        holder.mOfflineReasion.setText("下架原因：" + info.getReason());
                    }
                }
            }

            private void setIncome(ImageView icon, TextView text, VideoInfo info) {
                icon.setImageResource(R.drawable.ic_video_income);
                // Income is held in hundredths and shown with two decimals, so 12345 becomes
                // 123.45元.
                String yuan = String.format("%.02f", (float) info.getAll_income() / 100);
                text.setText(yuan + "元");
            }

            private void setViewNum(ImageView icon, TextView text, VideoInfo info) {
                icon.setImageResource(R.drawable.ic_watch);
                int times = info.getAll_playtime();
                // Counts under 10000 are shown as they are; larger ones are shown in units of
                // 10000 with one decimal, so 12345 becomes 1.2万 and 9999 stays 9999.
                if (times < 10000) {
                    text.setText("" + times);
                } else {
                    text.setText(String.format("%.1f", (float)times / 10000) + "万");
                }
            }

            private void setCommentNum(ImageView icon, TextView text, VideoInfo info) {
                icon.setImageResource(R.drawable.ic_comment);
                int times = info.getComment_time();
                // Same abbreviation as setViewNum: 25000 comments show as 2.5万.
                if (times < 10000) {
                    text.setText("" + times);
                } else {
                    text.setText(String.format("%.1f", (float)times / 10000) + "万");
                }
            }

            private void setlaudNum(ImageView icon, TextView text, VideoInfo info) {
                icon.setImageResource(R.drawable.ic_laud);
                int times = info.getUp();
                // Same abbreviation as setViewNum: 10000 likes show as 1.0万.
                if (times < 10000) {
                    text.setText("" + times);
                } else {
                    text.setText(String.format("%.1f", (float)times / 10000) + "万");
                }
            }

            private void setDiupinContent(TextView textView, ImageView icon, VideoInfo info, int position) {
                // Status 0 puts the ic_video_offline icon after the title, and a recommended
                // status-1 video gets ic_video_recommend; any other title is plain text. The icon
                // is sized 4 px smaller than the text size.
                if (info.getStatus() == 0) {
                    SpannableString spanString = getTitleSpanString(textView.getContext(), (int) textView.getTextSize()
                            - 4, info.getTitle(), true);
                    textView.setText(spanString);
                } else if (info.getStatus() == 1 && info.getIs_recommend() == 1) {
                    SpannableString spanString = getTitleSpanString(textView.getContext(), (int) textView.getTextSize()
                            - 4, info.getTitle(), false);
                    textView.setText(spanString);
                } else {
                    textView.setText(info.getTitle());
                }
            }

            /**
             * The offline icon is 1.7 times as wide as it is tall, rounded down after adding 0.5,
             * so a textSize of 36 gives 61 by 36. The recommend icon is square.
             */
            private SpannableString getTitleSpanString(Context context, int textSize, String title, boolean isOffline) {
                Drawable drawable;
                if (isOffline) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_video_offline);
                    drawable.setBounds(0, 0, (int) (textSize * 1.7f + 0.5f), textSize);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_video_recommend);
                    drawable.setBounds(0, 0, textSize, textSize);
                }
                // Two spaces are appended and the span covers only the last one, so the icon is
                // drawn in place of that character with one space before it.
                String content = title + "  ";
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new VideoContentIconSpan(context, drawable), content.length() - 1,
                        content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return spannableString;
            }
        }

    }

    /**
     * Swaps between the list container and the no-video panel; only the all-videos fragment is
     * given this callback.
     */
    private NoVideoCallback mNoVideoCallback = new NoVideoCallback() {

        @Override
        public void onNoVideo() {
            mContentListContainer.setVisibility(View.GONE);
            mNoVideoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHasVideo() {
            mContentListContainer.setVisibility(View.VISIBLE);
            mNoVideoView.setVisibility(View.GONE);
        }
    };

    /**
     * Implemented by the activity and called by the list observer after each data change in the
     * all-videos fragment.
     */
    interface NoVideoCallback {
        void onNoVideo();

        void onHasVideo();
    }

}
