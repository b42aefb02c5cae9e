/*
 * Lists favorited videos from one of two sources, chosen by login state. When logged in, they come
 * from the server through VideoHttpManage, paged by maxid. When not, they come from a local
 * FavModel store, and the list's header and footer are removed. Deletion follows the same split:
 * either a server favorite call with action 2 or a local delete. The activity also receives
 * VideoInfo events from EventBus between initialize and onDestroy, which remove an updated video
 * or move it to the top.
 */
package com.lorvinex.diupin.fav;

import android.view.View;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.OtherVideoData;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.his.HisPlayAdapter;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.sql.model.FavModel;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.DPContextMenu;
import com.lorvinex.diupin.view.RefreshListView;
import com.lorvinex.diupin.view.slidelist.SlideListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavVideoActivity extends BaseActivity {
	View emptyView;
	SlideListView listView;
	HisPlayAdapter diupinAdapter;
	List<VideoInfo> lists = new ArrayList<VideoInfo>();
	FavModel favModel;
	/**
	 * 0 for the first load, 1 for refresh, 2 for load-more; decides which loading indicator the
	 * callbacks close.
	 */
	int flag = 0;
	/**
	 * Paging cursor: 0 on the first load and on refresh, otherwise the id of the last loaded item.
	 * A response that arrives while maxid is 0 replaces the list instead of appending to it.
	 */
	int maxid = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fav_video;
	}

	@Override
	protected void initialize() {
		diupinAdapter = new HisPlayAdapter(that, lists);
		favModel = new FavModel(that);
		// Paired with unregister in onDestroy; without it, the bus would keep delivering events to
		// the destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus handler. Any entry with the same vid is removed first. If isDelete is 1, the video
	 * is then inserted at index 0, so a video that was at index 4 moves to the top rather than
	 * appearing twice.
	 */
	public void onEvent(VideoInfo videoInfo) {
		if (videoInfo != null) {
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getVid() == videoInfo.getVid()) {
					lists.remove(i);
					break;
				}
			}
			if (videoInfo.getIsDelete() == 1) {
				lists.add(0, videoInfo);
			}
			if (lists.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			diupinAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initView() {
		emptyView = findViewById(R.id.emptyView);
		listView = (SlideListView) findViewById(R.id.listView);
		listView.setAdapter(diupinAdapter);
		listView.setDividerHeight(0);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				flag = 1;
				maxid = 0;
				requestEmit();
			}

			@Override
			public void onLeadMore() {
				flag = 2;
				if (lists.size() > 0) {
					// Takes id, not vid, of the last entry as the cursor. With an empty list,
					// maxid keeps its previous value.
					maxid = lists.get(lists.size() - 1).getId();
				}
				requestEmit();
			}
		});
		diupinAdapter.setOnDeleteListener(new HisPlayAdapter.OnDeleteListener() {
			@Override
			public void onDelete(int position) {
				delete(position);
			}
		});
		listView.setOnItemClickListener(new OnDpItemClickListener() {
			@Override
			public void OnDpItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the refresh header is only present when logged in
				if (!UserHelper.isLogin()) {
					DiuPinActionConfig.goInfoActiviity(that, lists.get(position),
							position);
				} else {
					DiuPinActionConfig.goInfoActiviity(that,
							lists.get(position - 1), position - 1);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final DPContextMenu menu = new DPContextMenu(
						getFragmentManager());
				menu.add(1, "删除");
				menu.setOnMenuItemClickListener(new DPContextMenu.OnMenuItemClickListener() {
					@Override
					public void onMenuClick(Object fromTag, int id) {
						// Uses the same offset as the item click: the header shifts positions by
						// one only when logged in.
						delete(UserHelper.isLogin() ? position - 1 : position);
						menu.dismiss();
					}
				});
				// The long-pressed item is passed as the menu tag. Returning true consumes the
				// long press, so no click fires after it.
				menu.show(parent.getItemAtPosition(position));
				return true;
			}
		});
		// Offline mode loads local data and removes the header and footer, so there is no refresh
		// or load-more, and positions start at 0.
		if (!UserHelper.isLogin()) {
			loadData();
			listView.removeHeaderView();
			listView.removeFooterView();
		} else {
			requestEmit();
		}
	}

	public void delete(final int position) {
		if (UserHelper.isLogin()) {
			// The entry is removed only after a success status. onError and onNetDisconnect do
			// nothing, so on failure the item stays in the list.
			VideoHttpManage.getInstance().favorite(lists.get(position).getVid(),
					2, new OnHttpResponseListener() {
						@Override
						public void onSucces(Object data, boolean isFormCache) {
							BaseEntity baseEntity = (BaseEntity) data;
							if (baseEntity.getS() != 1) {
								showMsg(baseEntity.getErr_str());
							} else {
								lists.remove(position);
								diupinAdapter.notifyDataSetChanged();
								showMsg("已取消收藏");
								if (lists.size() > 0) {
									emptyView.setVisibility(View.GONE);
								} else {
									emptyView.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onError(String error) {

						}

						@Override
						public void onNetDisconnect() {

						}
					});
		} else {
			// The local store and the list are updated at once, with no network round trip.
			favModel.delete(lists.get(position).getVid());
			lists.remove(position);
			diupinAdapter.notifyDataSetChanged();
			showMsg("已取消收藏");
			if (lists.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadData() {
		// Appends to lists; it is called once from initView in offline mode.
		lists.addAll(favModel.select());
		diupinAdapter.notifyDataSetChanged();
		if (lists.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void requestEmit() {
		VideoHttpManage.getInstance().favoriteList(maxid,
				new OnHttpResponseListener() {
					@Override
					public void onSucces(Object data, boolean isFormCache) {
						if (flag == 1) {
							listView.onRefreshComplete();
						} else if (flag == 2) {
							listView.onLeadMoreComplete();
						}
						OtherVideoData otherVideoData = (OtherVideoData) data;
						if (otherVideoData.getS() != 1) {
							showMsg(otherVideoData.getErr_str());
						} else if (otherVideoData.getD() == null) {
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else if (otherVideoData.getD().getData() == null) {
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {
							if (maxid == 0) {
								lists.clear();
							}
							lists.addAll(otherVideoData.getD().getData());
							diupinAdapter.notifyDataSetChanged();
							if (lists.size() > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onError(String error) {
						if (flag == 1) {
							listView.onRefreshComplete();
						} else if (flag == 2) {
							listView.onLeadMoreComplete();
						}
						showMsg(error);
					}

					@Override
					public void onNetDisconnect() {
						if (flag == 1) {
							listView.onRefreshComplete();
						} else if (flag == 2) {
							listView.onLeadMoreComplete();
						}
						// A network failure shows this fixed message instead of the error text
						// that onError displays.
						showMsg("网络连接失败");
					}
				});
	}
}
