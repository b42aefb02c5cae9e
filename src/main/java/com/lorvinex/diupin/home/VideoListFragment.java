/*
 * Shows a pageable list of videos for one category and loads more on pull-to-refresh and on
 * reaching the end. requestEmit asks VideoHttpManage for recommendations by id when cate is 0, or
 * for a category page by pageid otherwise, and one shared listener receives every reply. The
 * listener closes the pending indicator, appends items to the list the DiupinAdapter shows, swaps
 * the loading view for the list or an empty icon, and stores the highest and lowest video ids in
 * DiuPinConfig under keys suffixed with cate.
 */
package com.lorvinex.diupin.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.adapter.DiupinAdapter;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.IndexRecent;
import com.lorvinex.diupin.entity.VideoData;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseListFragment {
	RefreshListView listView;
	DiupinAdapter adapter;
	int cate;
	AnimationDrawable animationDrawable;
	View emptyView;
	ImageView emptyLoading;
	View updateHintLayout;
	View emptyViewIcon;
	/**
	 * Shared with the adapter built in initialize, so addAll followed by notifyDataSetChanged
	 * updates the rows.
	 */
	List<VideoInfo> lists = new ArrayList<VideoInfo>();
	int id = 0;
	/**
	 * Set to 1 while a pull refresh is pending and 2 while a load-more is pending; before either,
	 * it is 0 and replies close no indicator.
	 */
	int flag = 0;
	int pageid = 0;
	long lastTime;
	public static final String MAX_ID = "dpmaxId";
	public static final String MAX_V_ID = "dpMaxVid";
	public static final String MIN_ID = "dpminId";
	boolean isInit = false;
	IndexRecent indexRecent;

	public void setType(int cate) {
		this.cate = cate;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	protected void initialize() {
		adapter = new DiupinAdapter(baseActivity, lists);
	}

	@Override
	public void setInit() {
		// Only the first call triggers a request.
		if (!isInit) {
			requestEmit();
			isInit = true;
		}

	}

	@Override
	protected void initView() {
		listView = (RefreshListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		updateHintLayout = findViewById(R.id.updateHintLayout);
		emptyView = findViewById(R.id.emptyView);
		emptyLoading = (ImageView) findViewById(R.id.emptyLoading);
		emptyViewIcon = findViewById(R.id.emptyViewIcon);
		emptyView.setVisibility(View.VISIBLE);
		animationDrawable = (AnimationDrawable) emptyLoading.getDrawable();
		animationDrawable.start();
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Example: vids [50, 40, 30] give id 30 and pageid 0; pageid 0 makes the reply
				// clear the list before the new items are added.
				flag = 1;
				pageid = 0;
				if (lists.size() > 0) {
					id = lists.get(lists.size() - 1).getVid();
				} else {
					id = 0;
				}
				DiuPinConfig.setIntByKey(MAX_V_ID +  cate, id);
				requestEmit();

			}

			@Override
			public void onLeadMore() {
				// With an empty list, id and pageid keep their last values.
				if (lists.size() > 0) {
					id = lists.get(lists.size() - 1).getVid();
					pageid = lists.get(lists.size() - 1).getVid();
				}
				DiuPinConfig.setIntByKey(MAX_V_ID +  cate, id);

				flag = 2;
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Both branches shift the position down by one before indexing lists; an index
					// that then falls outside lists throws inside the try and is only printed.
					if (cate == 0) {
						position--;
					} else {
						position--;
					}
					DiuPinActionConfig.goInfoActiviity(baseActivity, lists.get(position),position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void goTop() {
		if (listView != null) {
			listView.setSelectionFromTop(0, 1);
		}
	}

	@Override
	public void referData() {
		if (listView != null) {
			listView.autoRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void requestEmit() {
		// id and pageid must be set before this call, because the reply handler reads the same
		// fields.
		if (cate == 0) {
			VideoHttpManage.getInstance().recommed(id, cate, mOnHttpResponseListener);
		} else {
			VideoHttpManage.getInstance().cateList(cate, pageid, mOnHttpResponseListener);
		}
	}

	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
		@Override
		public void onError(String erro) {
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
		}

		@Override
		public void onSucces(Object s, boolean isCache) {
			if (adapter == null) {
				return;
			}
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
			// True on the first load and after any refresh; a load-more with a non-zero last vid
			// keeps the old rows.
			if (id == 0 || pageid == 0) {
				lists.clear();
				adapter.notifyDataSetChanged();
			}
			VideoData data = (VideoData) s;
			if (data.getS() != 1) {
				baseActivity.showMsg(data.getErr_str());
			} else {
				if (data.getD() == null || data.getD().getData() == null || data.getD().getData().size() == 0) {
					// For recommendations, an empty reply resets id and the stored keys and asks
					// again from the start; the guard ends this loop once both keys and id are 0,
					// returning before the empty-view update.
					if (cate == 0) {
						if (DiuPinConfig.getIntByKey(MAX_ID +  cate) == 0
								&& DiuPinConfig.getIntByKey(MIN_ID +  cate) == 0
								&& id == 0) {
							return;
						}
						id = 0;
						DiuPinConfig.setIntByKey(MAX_ID +  cate, 0);
						DiuPinConfig.setIntByKey(MIN_ID +  cate, 0);
						DiuPinConfig.setIntByKey(MAX_V_ID +  cate, 0);
						requestEmit();
					}
					if (lists.size() == 0) {
						emptyView.setVisibility(View.GONE);
						emptyViewIcon.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						emptyViewIcon.setVisibility(View.GONE);
					}
				} else {
					lists.addAll(data.getD().getData());
					adapter.notifyDataSetChanged();
					if (lists.size() == 0) {
						emptyView.setVisibility(View.GONE);
						emptyViewIcon.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						emptyViewIcon.setVisibility(View.GONE);
					}
					// Cached replies add rows but never move the stored ids.
					if (!isCache) {
						if (data.getD().getIsNew() == 1) {
							DiuPinConfig.setIntByKey(MAX_ID +  cate, lists.get(0).getVid());
							DiuPinConfig.setIntByKey(MIN_ID +  cate, lists.get(lists.size() - 1)
									.getVid());

						} else {
							DiuPinConfig.setIntByKey(MIN_ID +  cate, lists.get(lists.size() - 1)
									.getVid());
						}
						if (DiuPinConfig.getIntByKey(MAX_ID +  cate) == 0) {
							DiuPinConfig.setIntByKey(MAX_ID +  cate, lists.get(0).getVid());
						}
						// Example: a last vid of 80 with a stored minimum of 80 gives a min of 80,
						// which is at most 100, so both stored ids reset to 0.
						if (Math.min(lists.get(lists.size() - 1).getVid(), DiuPinConfig.getIntByKey(MIN_ID +  cate)) <= 100) {
							DiuPinConfig.setIntByKey(MAX_ID +  cate, 0);
							DiuPinConfig.setIntByKey(MIN_ID +  cate, 0);
						}
						if (id == 0) {
							goTop();
						}
					}
				}
			}
		}

		@Override
		public void onNetDisconnect() {
			// Closes the pending indicator, then hides the loading view the same way a reply
			// would.
			onError(null);
			if (lists.size() == 0) {
				emptyView.setVisibility(View.GONE);
				emptyViewIcon.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				emptyViewIcon.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		if (menuVisible && cate == 0 && UserHelper.isLogin()) {
			indexRecent = DiuPinConfig.getIndexRecent();
		}
	}
}
