/*
 * Shows the user's collected items in a pull-to-refresh list, fetched page by page from the server
 * through DiuPinHttpManage. The refresh and load-more callbacks set page and flag before calling
 * requestEmit, and the response handler reads both to decide whether to clear the list and which
 * loading indicator to close. The adapter, the response handler, the result handler and the
 * diupinFunction callback all share lists, and each change to it is followed by
 * notifyDataSetChanged and an empty-view toggle.
 */
package com.lorvinex.diupin.fav;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.provider.DiupinFunction;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends BaseActivity {
	RefreshListView listView;
	List<DiuPinInfo> lists;
	VideoAdapter adapter;
	/**
	 * Page numbers start at 1. Refresh resets the page to 1 and load-more adds one; stopLoading
	 * subtracts one again when a load-more request fails, so the next attempt asks for the same
	 * page.
	 */
	int page = 1;
	View emptyView;
	/**
	 * Records which gesture started the current request: 0 for the first load from initView, 1 for
	 * refresh, 2 for load-more. With 0, no loading indicator is closed.
	 */
	int flag = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fav;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<DiuPinInfo>();
		// The adapter gets diupinFunction so that item actions can report a changed favorite state
		// back to onFav.
		adapter = new VideoAdapter(this, lists, diupinFunction);
	}

	@Override
	protected void initView() {
		listView = (RefreshListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.emptyView);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				flag = 1;
				requestEmit();
			}

			@Override
			public void onLeadMore() {
				page++;
				flag = 2;
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a refresh header at position 0
				DiuPinActionConfig.goDetailActivity(FavActivity.this,
						lists.get(position - 1), position - 1);
			}
		});
		// The first load runs with page 1 and flag 0.
		requestEmit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The returned DiuPinInfo replaces the entry with the same id at the same index, or drops
		// it if is_collection is no longer 1. For example, an entry at index 3 that comes back
		// with is_collection 0 is removed, and the list shrinks by one.
		if (resultCode == 1137 && intent != null) {
			try {
				DiuPinInfo diuPinInfo = (DiuPinInfo) intent
						.getSerializableExtra("dpInfo");
				for (int i = 0; i < lists.size(); i++) {
					if (diuPinInfo.getId() == lists.get(i).getId()) {

						lists.remove(i);
						if (diuPinInfo.getIs_collection() == 1) {
							lists.add(i, diuPinInfo);
						}
					}
				}

				adapter.notifyDataSetChanged();
				if (lists.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	DiupinFunction diupinFunction = new DiupinFunction() {

		@Override
		public void onFav(DiuPinInfo diuPinInfo) {
			// Only an unfavorite (is_collection 0) is handled. The break stops the for-each loop
			// right after the removal, before its iterator touches the changed list again.
			if (diuPinInfo.getIs_collection() == 0) {
				for (DiuPinInfo dInfo : lists) {
					if (dInfo.getId() == diuPinInfo.getId()) {
						lists.remove(dInfo);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				if (lists.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private void stopLoading() {
		// Called only from the failure callbacks, where no data arrives to add.
		if (flag == 1) {
			listView.onRefreshComplete();
		} else if (flag == 2) {
			listView.onLeadMoreComplete();
			page--;
		}
	}

	public void requestEmit() {
		DiuPinHttpManage.getInstance().getCollectionDiupin(page,
				new OnHttpResponseListener() {
					@Override
					public void onSucces(Object data, boolean isFormCache) {
						// A page-1 response clears the list before any status check, so even an
						// error status leaves the list empty.
						if (page == 1) {
							lists.clear();
							adapter.notifyDataSetChanged();
						}
						if (flag == 1) {
							listView.onRefreshComplete();
						} else if (flag == 2) {
							listView.onLeadMoreComplete();
						}
						DiuPinData diuPinData = (DiuPinData) data;
						// A status other than 1 shows the server's error text. A null d, a null
						// data list or an empty data list leaves lists unchanged and only updates
						// the empty view. Anything else is appended after the earlier pages.
						if (diuPinData.getS() != 1) {
							showMsg(diuPinData.getErr_str());
						} else if (diuPinData.getD() == null) {
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else if (diuPinData.getD().getData() == null) {
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else if (diuPinData.getD().getData().size() == 0) {
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {
							lists.addAll(diuPinData.getD().getData());
							adapter.notifyDataSetChanged();
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onError(String error) {
						stopLoading();
						showMsg(error);
					}

					@Override
					public void onNetDisconnect() {
						stopLoading();
					}
				});

	}

}
