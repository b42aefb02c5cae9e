/*
 * Shows a pull-to-refresh list of followed users' videos fetched with
 * VideoHttpManage.attentionVideo, paging by the vid of the last loaded item. Refresh sets id to 0
 * and flag to 1, and load-more sets id to the last vid and flag to 2. The single shared response
 * listener uses flag to end the matching spinner and uses id == 0 to replace the list instead of
 * appending. Both setLists and the listener drop null items and repeated vids after adding. An
 * empty first page makes the parent AttenTionListFragment run its own check again.
 */
package com.lorvinex.diupin.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.adapter.DiupinAdapter;
import com.lorvinex.diupin.entity.VideoData;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttemtionVideoFragment extends BaseFragment {

	RefreshListView listView;

	DiupinAdapter adapter;

	List<VideoInfo> lists = new ArrayList<VideoInfo>();

	View updateHintLayout;

	/**
	 * Request cursor: 0 asks for the first page; otherwise it holds the vid of the last loaded
	 * item.
	 */
	int id = 0;

	/**
	 * 0 before any user action, 1 after refresh, 2 after load-more; it picks which loading
	 * indicator the response ends.
	 */
	int flag = 0;

	boolean isInit = false;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	protected void initialize() {
		adapter = new DiupinAdapter(baseActivity, lists);
	}

	public void setInit() {
		// Only the first call sends a request; later calls are ignored.
		if (!isInit) {
			requestEmit();
			isInit = true;
		}
	}

	public void setLists(List<VideoInfo> list) {
		lists.addAll(list);
		Map<Integer, String> map = new HashMap<Integer, String>();
		// Dedup walk that keeps the first occurrence of each vid. For example, vids [5, 7, 5]: the
		// third is removed, len drops from 3 to 2, and i steps back so the loop ends without
		// reading past the shortened list.
		for (int i = 0, len = lists.size(); i < len; i++) {
			if (lists.get(i) == null || map.get(lists.get(i).getVid()) != null) {
				lists.remove(i);
				--len;
				--i;
			}else {
				map.put(lists.get(i).getVid(), "");
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		listView = (RefreshListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		updateHintLayout = findViewById(R.id.updateHintLayout);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				id = 0;
				flag = 1;
				requestEmit();
			}

			@Override
			public void onLeadMore() {
				// 获取当前页的最后一条数据ID
				if (lists.size() > 0) {
					id = lists.get(lists.size() - 1).getVid();
				}
				flag = 2;
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position-1 skips the list's header row; a position that maps outside the
					// list throws, and the exception is caught and printed.
					DiuPinActionConfig.goInfoActiviity(baseActivity,
							lists.get(position-1), position-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 滚到顶部
	public void goTop() {
		if (listView != null) {
			listView.setSelectionFromTop(0, 1);
		}
	}

	/**
	 * 直接刷新数据
	 */
	public void referData() {
		if (listView != null) {
			listView.autoRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {

		@Override
		public void onSucces(Object response, boolean isCache) {
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
			// A zero cursor means a first-page response, so old rows are cleared before the new
			// ones are added.
			if (id == 0) {
				lists.clear();
				adapter.notifyDataSetChanged();
			}
			VideoData videoData = (VideoData) response;
			if (videoData.getS() == 1) {
				if (videoData.getD() != null
						&& videoData.getD().getData() != null
						&& videoData.getD().getData().size() != 0) {
					lists.addAll(videoData.getD().getData());
					Map<Integer, String> map = new HashMap<Integer, String>();
					for (int i = 0, len = lists.size(); i < len; i++) {
						if (lists.get(i) == null || map.get(lists.get(i).getVid()) != null) {
							lists.remove(i);
							--len;
							--i;
						}else {
							map.put(lists.get(i).getVid(), "");
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty first page makes the parent re-check, which can switch to
					// recommendations; the cast requires this fragment to be a child of
					// AttenTionListFragment.
					if (id == 0) {
						((AttenTionListFragment) getParentFragment()).requestEmit();
					}
				}
			} else {
				baseActivity.showMsg(videoData.getErr_str());
			}
		}

		@Override
		public void onNetDisconnect() {
			// Failures only end the spinner; the list and the cursor stay as they were.
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
		}

		@Override
		public void onError(String error) {
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
		}
	};

	public void requestEmit() {
		VideoHttpManage.getInstance().attentionVideo(id,
				mOnHttpResponseListener);
	}

}
