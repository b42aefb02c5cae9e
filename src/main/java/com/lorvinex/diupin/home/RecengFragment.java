/*
 * Shows a pull-to-refresh list of recommended videos, mixing a stored set of recent videos with
 * pages fetched by VideoHttpManage.recEngSearch. initReceng loads the stored set into mShowListMap
 * keyed by vid. Scrolling removes each item that comes into view, and saveRecentData writes what
 * is left back to the cache file and DiuPinConfig. requestEmit picks the source: a logged-in user
 * with stored entries gets up to mLocalPageSize of them after a 300 ms delay, and everyone else
 * gets a network page handled by mOnHttpResponseListener. The flags isFirstLoad and isRefresh
 * decide whether a result replaces or extends mContentList and which loading indicator to close.
 */
package com.lorvinex.diupin.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.adapter.DiupinAdapter;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.IndexRecent;
import com.lorvinex.diupin.entity.VideoData;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.entity.event.RecengMessage;
import com.lorvinex.diupin.entity.event.SelectAttentionTagEventMessage;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.RefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecengFragment extends BaseListFragment {

    private RefreshListView mListView;
    private DiupinAdapter mAdapter;
    private View mEmptyView;
    private View emptyViewIcon;
    private List<VideoInfo> mContentList = new ArrayList<>();
    /**
     * Holds one incoming page before it is appended to mContentList; each path that fills it
     * clears it after the append.
     */
    private List<VideoInfo> mEveryPageList = new ArrayList<>();
    /**
     * Page number sent to recEngSearch. firstRequestEmit resets it to 1, and each pull or
     * load-more adds one. Serving stored videos sets it to 0, so the next pull asks for page 1.
     */
    private int mRemotePage = 0;
    /**
     * Largest number of stored videos copied into one local page.
     */
    private int mLocalPageSize = 10;
    /**
     * True from firstRequestEmit until the first result or error arrives; while it is set, results
     * replace the list and no pull indicator is closed.
     */
    private boolean isFirstLoad;
    /**
     * Set by onRefresh and cleared by onLeadMore. Once the first load is done, it chooses between
     * replacing the list and closing the header, or appending and closing the footer.
     */
    private boolean isRefresh;
    private boolean isInit = false;
    /**
     * Stored recent videos not yet scrolled into view, keyed by vid; a repeated vid keeps the last
     * entry loaded.
     */
    private Map<Integer, VideoInfo> mShowListMap = new HashMap<>();
    private int mCate;
    /**
     * Recent index last read from DiuPinConfig. Its uid and timestamp are reused when saving, and
     * null sends requests to the network.
     */
    private IndexRecent mIndexRecent;
    public void setType(int cate){
        this.mCate = cate;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initialize() {
        initReceng();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, ending delivery of RecengMessage and
        // SelectAttentionTagEventMessage events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void goTop() {
        if (null!=mListView){
            // Scrolls back to the first row, one pixel from the top.
            mListView.setSelectionFromTop(0, 1);
        }
    }

    @Override
    public void referData() {
        if (null!=mListView){
            mListView.autoRefresh();
        }
    }

    @Override
    public void setInit() {

    }

    @Override
    protected void initView() {
        mListView = (RefreshListView) findViewById(R.id.listView);
        mEmptyView = findViewById(R.id.emptyView);
        emptyViewIcon = findViewById(R.id.emptyViewIcon);

        mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mRemotePage++;
                isRefresh=true;
                requestEmit();
                // Saving runs as soon as requestEmit returns, so on the delayed local path it
                // records the map before the new page is shown and trimmed.
                saveRecentData();
            }

            @Override
            public void onLeadMore() {
                mRemotePage++;
                isRefresh=false;
                requestEmit();
                saveRecentData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and later positions shift down one to index mContentList;
                // for example, row 3 opens mContentList.get(2).
                if (position > 0) {
                    position--;
                    DiuPinActionConfig.goInfoActiviity(baseActivity, mContentList.get(position), position);

                }
            }
        });

        mListView.setRefreshOnScrollListener(new RefreshListView.RefreshOnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll callback drops the on-screen items from mShowListMap so they are not
                // served again from storage.
                removeApperedItem(firstVisibleItem,visibleItemCount);
            }
        });

        mAdapter = new DiupinAdapter(baseActivity, mContentList);

        mListView.setAdapter(mAdapter);
    }


    /**
     * Removes the vids at the given rows from mShowListMap. The end depends on whether the list is
     * at the top: firstVisibleItem 0 with 5 visible gives endPosition 4 and indexes 0 to 3, while
     * firstVisibleItem 3 with 5 visible gives endPosition 8 and indexes 3 to 7. Indexes past the
     * end of mContentList are skipped.
     */
    private void removeApperedItem(int firstVisibleItem, int visibleItemCount) {
        // Nothing is shown yet, so nothing can be marked as seen.
        if (mContentList.size() == 0){
            return;
        }else{
            int startPosition = firstVisibleItem;
            int endPosition = firstVisibleItem == 0? (firstVisibleItem + visibleItemCount - 1):firstVisibleItem + visibleItemCount;
            for (int i=startPosition;i<=endPosition-1;i++){
                if (i < mContentList.size()){
                    mShowListMap.remove(mContentList.get(i).getVid());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The empty view and its loading animation stay up until the first result changes them.
        mEmptyView.setVisibility(View.VISIBLE);
        startEmptyLoadingAnim();
        // The check prevents a second registration when the view is created again while the
        // fragment is still registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        firstRequestEmit();
        return fragmentView;
    }



    /**
     * Persists the unseen recent videos. A new IndexRecent with the old uid and timestamp and the
     * current map values is written as JSON to the cache file and set in DiuPinConfig. Nothing is
     * saved when no recent index is held, for example after a failed RecengMessage.
     */
    private void saveRecentData() {
        if (mIndexRecent != null){
            IndexRecent tempRecent = new IndexRecent();
            tempRecent.setUid(mIndexRecent.getUid());
            IndexRecent.D tempD = new IndexRecent.D();
            tempRecent.setD(tempD);
            List<VideoInfo> vList = new ArrayList<>();
            // HashMap iteration order, not the stored order, decides the saved order.
            for (int key : mShowListMap.keySet()){
                vList.add(mShowListMap.get(key));
            }
            tempD.setData(vList);
            tempD.setTimestamp(mIndexRecent.getD().getTimestamp());
            Gson gson = new Gson();
            String content = gson.toJson(tempRecent, IndexRecent.class);
            RootFile.wirteCacheFiles("RECENT_FILE_NAME", content);
            DiuPinConfig.setIndexRecent(tempRecent);
        }
    }


    /**
     * The emptyLoading image must hold an AnimationDrawable, or the cast fails.
     */
    private void startEmptyLoadingAnim() {
        ImageView  loadingView = (ImageView) mEmptyView.findViewById(R.id.emptyLoading);
        AnimationDrawable anim = (AnimationDrawable)loadingView.getDrawable();
        anim.start();
    }

    private void stopEmptyLoadingAnim() {
        ImageView loadingView = (ImageView) mEmptyView.findViewById(R.id.emptyLoading);
        AnimationDrawable anim = (AnimationDrawable)loadingView.getDrawable();
        anim.stop();
    }

    /**
     * A successful message reloads the stored set, but initReceng swaps it in only when the uid
     * differs or none is held. A failed one drops the stored set, so the reload goes to the
     * network.
     */
    public void onEvent(RecengMessage recengMessage) {
        if (recengMessage.isSucc()){
            initReceng();
            firstRequestEmit();
        }else{
            mShowListMap.clear();
            mIndexRecent = null;
            firstRequestEmit();
        }
    }

    /**
     * A tag-selection change restarts from page 1 as a first load.
     */
    public void onEvent(SelectAttentionTagEventMessage eventMessage) {
        firstRequestEmit();
    }



    /**
     * Marks the next result as a first load, so it replaces the list instead of appending.
     */
    private void firstRequestEmit() {
        isFirstLoad = true;
        mRemotePage = 1;
        requestEmit();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {


    }
    @Override
    public void onStop() {
        super.onStop();
        // Saves the unseen set on stop, so items already scrolled past are not served from storage
        // next time.
        saveRecentData();
    }

    private void requestEmit() {
        // Only logged-in users use the stored set; others always request a network page.
        if (UserHelper.isLogin()) {
            // Tries again to load the stored set, in case it was saved after the last attempt.
            if (mIndexRecent == null){
                initReceng();
            }
            if (mIndexRecent == null) {
                VideoHttpManage.getInstance().recEngSearch(mRemotePage, mOnHttpResponseListener);
            }else if (mShowListMap.size() > 0){
                // serve the locally stored recent videos instead of a network request
                mRemotePage = 0;
                // The local page is applied 300 ms later on the main thread through the list's
                // handler.
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        // First loads and refreshes replace the list; load-more appends.
                        if (isFirstLoad || isRefresh) {
                            mContentList.clear();
                        }

                        getVideosFromLocal();
                        mContentList.addAll(mEveryPageList);
                        mEveryPageList.clear();
                        mAdapter.notifyDataSetChanged();


                        // A first load has no pull indicator to close. A refresh closes the
                        // header, and load-more closes the footer.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                        }else if (isRefresh) {
                            mListView.onRefreshComplete();
                            // Posted so it runs after the list lays out the new rows. The rows on
                            // screen are then marked as seen; for example, first 0 and last 4 give
                            // a count of 5.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int firstVisiblePos = mListView.getFirstVisiblePosition();
                                    int lastVisiblePos = mListView.getLastVisiblePosition();
                                    removeApperedItem(firstVisiblePos, lastVisiblePos - firstVisiblePos + 1);
                                }
                            });
                        } else {
                            mListView.onLeadMoreComplete();
                        }
                        // With nothing to show, the empty view is hidden and the empty icon shown;
                        // otherwise both are hidden and the animation stopped.
                        if (mContentList.size() == 0){
                            mEmptyView.setVisibility(View.GONE);
                            emptyViewIcon.setVisibility(View.VISIBLE);
                            startEmptyLoadingAnim();
                        } else{
                            emptyViewIcon.setVisibility(View.GONE);
                            stopEmptyLoadingAnim();
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                },300);
            }else{
                VideoHttpManage.getInstance().recEngSearch(mRemotePage, mOnHttpResponseListener);
            }
        }else{
            VideoHttpManage.getInstance().recEngSearch(mRemotePage, mOnHttpResponseListener);
        }

    }

    /**
     * Moves up to mLocalPageSize stored recent videos into mEveryPageList.
     */
    private void getVideosFromLocal() {
        int i = 0;
        // Entries are copied, not removed; they leave the map only through removeApperedItem once
        // scrolled into view.
        for (int key : mShowListMap.keySet()){
            VideoInfo tempVideo = mShowListMap.get(key);
            mEveryPageList.add(tempVideo);
            i++;
            if (i == mLocalPageSize){
                break;
            }
        }
    }

    /**
     * Handles recEngSearch results. isCacheData marks a cached result, which updates the list but
     * leaves the loading flags and indicators unchanged.
     */
    private OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object obj, boolean isCacheData) {
            VideoData data = (VideoData) obj;
            // An s of 1 takes the success branch; any other value shows err_str and clears the
            // page buffer.
            if (data.getS() == 1) {
                // Captured before isFirstLoad is cleared below, so the replace decision still sees
                // the first load.
                boolean tempIsFirst = isFirstLoad;
                if (!isCacheData) {
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    } else if (isRefresh) {
                        mListView.onRefreshComplete();
                    } else {
                        mListView.onLeadMoreComplete();
                    }
                }

                // A missing or empty page keeps the current list and only updates the empty view.
                if (data.getD() != null && data.getD().getData() != null && data.getD().getData().size() != 0) {
                    mEveryPageList.addAll(data.getD().getData());
                    if ((tempIsFirst ||isRefresh) && mEveryPageList.size() != 0) {
                        mContentList.clear();
                    }
                    mContentList.addAll(mEveryPageList);
                    mAdapter.notifyDataSetChanged();
                    mEveryPageList.clear();
                    if (mContentList.size() == 0){
                        mEmptyView.setVisibility(View.GONE);
                        emptyViewIcon.setVisibility(View.VISIBLE);
                        startEmptyLoadingAnim();
                    } else {
                        stopEmptyLoadingAnim();
                        emptyViewIcon.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                }else{
                    if (mContentList.size() == 0){
                        mEmptyView.setVisibility(View.GONE);
                        emptyViewIcon.setVisibility(View.VISIBLE);
                        startEmptyLoadingAnim();
                    } else {
                        stopEmptyLoadingAnim();
                        emptyViewIcon.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                baseActivity.showMsg(data.getErr_str());
                mEveryPageList.clear();
                if (!isCacheData) {
                    // A failed live response still closes whichever indicator is open.
                    onError(null);
                }
            }
        }

        @Override
        public void onError(String error) {
            // Clears the first-load flag, or closes the refresh header or load-more footer, so the
            // list can start another request.
            if (isFirstLoad) {
                isFirstLoad = false;
            } else if (isRefresh) {
                mListView.onRefreshComplete();
            } else {
                mListView.onLeadMoreComplete();
            }
        }

        @Override
        public void onNetDisconnect() {
            // Closes the loading state, then shows the empty icon only if no rows are displayed.
            onError(null);
            if (mContentList.size() == 0){
                mEmptyView.setVisibility(View.GONE);
                emptyViewIcon.setVisibility(View.VISIBLE);
                startEmptyLoadingAnim();
            } else {
                stopEmptyLoadingAnim();
                emptyViewIcon.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Loads the recent index from DiuPinConfig and rebuilds mShowListMap from its data when none
     * is held or the uid has changed. With the same uid, the current map, already trimmed by
     * scrolling, is kept. A null stored index leaves everything unchanged.
     */
    private void initReceng() {
        IndexRecent inRecent = DiuPinConfig.getIndexRecent();
        if (inRecent != null) {
            if (mIndexRecent == null || inRecent.getUid() != mIndexRecent.getUid()){
                mIndexRecent = inRecent;
                if (mIndexRecent.getD() != null && mIndexRecent.getD().getData() != null) {
                    mShowListMap.clear();
                    for (int i = 0; i < mIndexRecent.getD().getData().size(); i++) {
                        mShowListMap.put(mIndexRecent.getD().getData().get(i).getVid(), mIndexRecent.getD().getData().get(i));
                    }
                }
            }
        }
    }
}
