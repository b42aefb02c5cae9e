/*
 * Loads a user's note list, whose uid comes in through newInstance, paging through
 * DiuPinHttpManage with the last loaded post's id as the cursor. onCreateView starts a load only
 * when the inherited isFristLoad flag is set, and loadMore fetches the next page the same way.
 * Each non-null page goes to getDataCommplete. Scroll events are passed on with this page's
 * position to any HeaderScrollListener.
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
 * 帖子的Fragment
 */
public class PostListFragment extends UserListFragment {

	private int mFirstPosition;
	private int mFirstScrollY;

	/**
	 * Stores the uid in the fragment's arguments under the key "uid".
	 */
	public static PostListFragment newInstance(int uid) {
		PostListFragment fragment = new PostListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Posts are requested here only on a first load, but the scroll listener is installed each
		// time the view is created.
		if (isFristLoad) {
			loadPosts();
		}
		((RefreshListView) mRootView)
				.setRefreshOnScrollListener(new ListViewScrollListener());
		return mRootView;
	}

	@Override
	protected void loadMore() {
		loadPosts();
	}

	// 获取该用户发表过的帖子
	private void loadPosts() {
		// The cursor is 0 for an empty list, else the id of the last post; for example, a last id
		// of 88 requests with 88.
		int id = mDiupinList.size() == 0 ? 0 : mDiupinList.get(
				mDiupinList.size() - 1).getId();
		DiuPinHttpManage.getInstance().getNoteList(mUid, mPageSize, id,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object result, boolean isCache) {
						DiuPinData diupinData = (DiuPinData) result;
						// Only s equal to 1 counts as success, and a null data list is skipped.
						if (diupinData.getS() != 1) {
							((BaseActivity) getActivity()).showMsg(diupinData
									.getErr_str());
						} else {
							List<DiuPinInfo> diupinList = diupinData.getD()
									.getData();
							if (diupinList != null) {
								getDataCommplete(diupinList);
							}
						}
						// A first load has no load-more indicator to end; a later one ends it
						// whatever the reply.
						if (!isFristLoad) {
							mListView.onLeadMoreComplete();
						}
					}

					@Override
					public void onError(String errorMsg) {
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
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Forwards every scroll along with mPagePosition, but only when a header listener is
			// set.
			if (mHeaderScrollListener != null) {
				mHeaderScrollListener.onHeaderScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount, mPagePosition);
			}
		}
	}

}
