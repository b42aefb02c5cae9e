/*
 * Lists the posts one user shared, page by page, in the list, page size and flags that
 * UserListFragment holds. loadShared asks DiuPinHttpManage for the page that follows the last
 * loaded post and hands a successful page to getDataCommplete. Every outcome, success, error or no
 * network, ends a pending load-more so the list can ask again. Scroll events are passed on to
 * mHeaderScrollListener together with this page's position.
 */
package com.lorvinex.diupin.userData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.List;

/**
 * 分享的Fragment: pages through the posts a user shared, in the list supplied by UserListFragment.
 */
public class SharedListFragment extends UserListFragment {

	/**
	 * The uid travels in the arguments bundle, which Android restores when it recreates the
	 * fragment.
	 */
	public static SharedListFragment newInstance(int uid) {
		SharedListFragment fragment = new SharedListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_UID, uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Fetches here only while isFristLoad is set; later pages come through loadMore.
		if (isFristLoad) {
			loadShared();
		}
		((RefreshListView) mRootView).setRefreshOnScrollListener(new ListViewScrollListener());
		return mRootView;
	}

	@Override
	protected void loadMore() {
		loadShared();
	}

	private void loadShared() {
		// Paging by id: 0 asks for the first page, and otherwise the id of the last post shown,
		// for example 512, asks for the page that follows it.
		int lastId = mDiupinList.size() == 0 ? 0 : mDiupinList.get(mDiupinList.size() - 1).getId();
		DiuPinHttpManage.getInstance().getShareList(mUid, mPageSize, lastId, new OnHttpResponseListener() {

			@Override
			public void onSucces(Object obj, boolean isCache) {
				DiuPinData result = (DiuPinData) obj;
				// Any status other than 1 shows the server's err_str, but only while the fragment
				// still has an activity.
				if (result.getS() != 1) {
					if (getActivity() != null) {
						((BaseActivity) getActivity()).showMsg(result.getErr_str());
					}
				} else {
					List<DiuPinInfo> list = result.getD().getData();
					// A null list leaves the posts already shown as they are.
					if (list != null) {
						getDataCommplete(list);
					}
				}
				// The first fetch came from onCreateView, not from the list's load-more, so only
				// later fetches end a load-more.
				if (!isFristLoad) {
					mListView.onLeadMoreComplete();
				}
			}

			@Override
			public void onError(String msg) {
				if (!isFristLoad) {
					mListView.onLeadMoreComplete();
				}
			}

			@Override
			public void onNetDisconnect() {
				if (!isFristLoad) {
					mListView.onLeadMoreComplete();
				}
			}
		});
	}

	private class ListViewScrollListener implements RefreshListView.RefreshOnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mHeaderScrollListener != null) {
				mHeaderScrollListener.onHeaderScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPagePosition);
			}
		}
	}
}
