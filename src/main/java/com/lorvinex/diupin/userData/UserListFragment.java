/*
 * Base page for the profile pager: a RefreshListView topped by a blank spacer header of
 * user_header_height, so the first rows start below the header that the activity overlays. The uid
 * comes from the arguments in onCreate. Subclasses fetch data in loadMore and pass each batch to
 * getDataCommplete, which fills the adapter and drops the load-more footer once a short page
 * arrives. The view is built once and cached in mRootView.
 */
package com.lorvinex.diupin.userData;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends Fragment {
    private static final String TAG = UserListFragment.class.getSimpleName();
    protected RefreshListView mListView;
    protected View mRootView;
    protected HeaderScrollListener mHeaderScrollListener;
    /**
     * Page index set by the activity's pager adapter; the activity compares it with the current
     * item to decide whether this page's scrolls move the header.
     */
    protected int mPagePosition;

    protected List<DiuPinInfo> mDiupinList;
    protected VideoAdapter mAdapter;
    /**
     * True until a batch shorter than mPageSize arrives; it decides whether the load-more footer
     * is shown.
     */
    protected boolean isHasMore = true;
    protected int mPageSize = 10;
    protected boolean isFristLoad = true;

    public static final String EXTRA_UID = "uid";
    protected int mUid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getInt(EXTRA_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The list and adapter are built only on the first call; later calls return the cached
        // view, so the loaded rows survive when the pager recreates the page.
        if (mRootView == null) {
            mListView = new RefreshListView(container.getContext());
            mListView.removeHeaderView();
            mDiupinList = new ArrayList<>();
            mAdapter = new VideoAdapter((BaseActivity) getActivity(), mDiupinList);
            // The spacer is added as a non-selectable header, so it cannot be clicked as a row.
            mListView.addHeaderView(makeHeader(), null, false);
            mListView.setAdapter(mAdapter);
            mListView.setonRefreshListener(new RefreshListView.SimpleRefreshListener() {
                @Override
                public void onLeadMore() {
                    loadMore();
                }
            });

            mRootView = mListView;
        }

        if (isHasMore) {
            mListView.addFooterView();
        } else {
            mListView.removeFooterView();
        }

        return mRootView;
    }

    private View makeHeader() {
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.user_header_height)));
        return header;
    }

    public void setPagePosition(int position) {
        mPagePosition = position;
    }

    public void setHeaderScrollListener(HeaderScrollListener scrollListener) {
        mHeaderScrollListener = scrollListener;
    }

    protected void loadMore() {

    }

    protected void getDataCommplete(List<DiuPinInfo> infos) {
        // The first batch replaces whatever the list holds, and later batches are appended.
        if (isFristLoad) {
            isFristLoad = false;
            mDiupinList.clear();
        }
        // A short page means the end: with mPageSize 10, a batch of 7 clears isHasMore and removes
        // the footer, while a batch of exactly 10 keeps it.
        if (infos.size() < mPageSize) {
            isHasMore = false;
        }
        mDiupinList.addAll(infos);
        mAdapter.notifyDataSetChanged();
        if (!isHasMore) {
            ((RefreshListView) mRootView).removeFooterView();
        }
    }
}
