/*
 * Shows one user's comment list inside the UserListFragment layout; newInstance stores the uid in
 * the arguments under "uid". The first load starts from onCreateView and later pages from
 * loadMore, both through loadComment, which pages by the id of the last item held. Scroll events
 * are passed on with this page's position to mHeaderScrollListener when one is set.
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

public class CommentListFragment extends UserListFragment{

	public static CommentListFragment newInstance(int uid){
		CommentListFragment fragment = new CommentListFragment() ;
		Bundle info = new Bundle() ;
		info.putInt("uid", uid) ;
		fragment.setArguments(info);
		return fragment ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only a first creation starts a load; isFristLoad is inherited from the parent class.
		if(isFristLoad){
			loadComment() ;
		}
		((RefreshListView)mRootView).setRefreshOnScrollListener(new ListViewScrollListener());
		return mRootView ;
	}
	
	@Override
	protected void loadMore() {
		loadComment();
	}
	
	/**
	 * 加载评论列表
	 */
	private void loadComment(){
		// Paging key: 0 when nothing is loaded yet, otherwise the last item's id, so a list ending
		// with id 57 sends 57 together with mPageSize.
		int lastId = 0 ;
		if(mDiupinList.size() != 0){
			lastId = mDiupinList.get(mDiupinList.size()-1).getId() ;
		}
		DiuPinHttpManage.getInstance().getCommentList(mUid, mPageSize, lastId, new OnHttpResponseListener(){

			@Override
			public void onSucces(Object obj, boolean isCache) {
				DiuPinData result = (DiuPinData) obj ;
				if(result.getS() != 1){
					((BaseActivity)getActivity()).showMsg(result.getErr_str());
				}else{
					List<DiuPinInfo> list = result.getD().getData() ;
					// Only a non-null list reaches getDataCommplete; a refused reply instead shows
					// the server's error text.
					if(list != null){
						getDataCommplete(list) ;
					}
				}
				// The load-more footer is completed only for loads after the first, also when the
				// reply is refused or holds no list, and onError and onNetDisconnect do the same.
				if(!isFristLoad){
					mListView.onLeadMoreComplete();
				}
			}

			@Override
			public void onError(String msg) {
				if(!isFristLoad){
					mListView.onLeadMoreComplete();
				}
			}

			@Override
			public void onNetDisconnect() {
				if(!isFristLoad){
					mListView.onLeadMoreComplete();
				}
			}
			
		}) ;
	}
	
	private class ListViewScrollListener implements RefreshListView.RefreshOnScrollListener {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Without a header listener scroll events are dropped; mPagePosition tells the
			// listener which page is scrolling.
			if(mHeaderScrollListener != null){
				mHeaderScrollListener.onHeaderScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPagePosition);
			}
		}
		
	}
}
