/*
 * Shows one paged video feed for a nav type, where pull-to-refresh and load-more drive the same
 * request. The id and flag fields are shared state. Refresh sets id to 0 and flag to 1, and
 * load-more sets id to the last item's id and flag to 2. requestEmit sends type and id, then uses
 * flag to close the right indicator and id to decide whether results replace or extend the list.
 * Live responses also store the first and last ids per type in the config. Favourite broadcasts,
 * activity results and logout update items in place.
 */
package com.lorvinex.diupin.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.video.DiuVideoView2;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment {

	/**
	 * Config key prefixes with the nav type appended; for example, type 3 uses maxId3 and minId3.
	 */
	public static final String MAX_ID = "maxId";
	public static final String MIN_ID = "minId";
	
	RefreshListView listView;
	VideoAdapter adapter;
	
	List<DiuPinInfo> lists;
	
	int type;
	/**
	 * Request cursor: 0 asks for the newest page, and any other value is the id of the last item
	 * shown.
	 */
	int id = 0;
	/**
	 * Says which indicator the pending request must close: 0 for the first load, 1 for refresh, 2
	 * for load-more.
	 */
	int flag = 0;
	View updateHintLayout;
	
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	protected void initialize() {

		registerDiuPinFragmentBroadcast("DP_FAV_ACTION");
		
		lists = new ArrayList<DiuPinInfo>();
		adapter = new VideoAdapter(baseActivity, lists);
		
	}
	
	@Override
	protected void onDiuPinFragmentReceive(Context context, Intent intent) {
		super.onDiuPinFragmentReceive(context, intent);
		
		DiuPinInfo diuPinInfo = (DiuPinInfo) intent.getSerializableExtra("dpInfo");
		
		if( diuPinInfo == null || lists == null || lists.size() == 0 ){
			return;
		}
		// Only the first item with a matching id gets the new favourite state, and the adapter is
		// not notified here.
		for( DiuPinInfo dInfo : lists ){
			if( dInfo.getId() == diuPinInfo.getId() ){
				dInfo.setIs_collection(diuPinInfo.getIs_collection());
				return;
			}
		}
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
				// With an empty list, id keeps its previous value.
				if( lists.size() > 0 ){
					id =  (lists.get(lists.size() - 1)).getId();
				}
				flag = 2;
				requestEmit();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				try {
					// Any position without a matching list item throws, and the exception is only
					// logged.
					DiuPinActionConfig.goDetailActivity(baseActivity, lists.get(position - 1), (int)position - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		});

		// The first load runs with flag 0, so no indicator is closed when it returns.
		requestEmit();
	}
	
	public void goTop(){
		if( listView != null ){
			// Scrolls to the first row, placed one pixel below the top.
			listView.setSelectionFromTop(0, 1);
		}
	}
	
	public void referData(){
		if( listView != null ){
			listView.autoRefresh();
		}
	}
	
	public void loginOutInitData(){
		try {
			// Clears favourite and like marks on every item and takes one off the like count of
			// each liked item.
			for( DiuPinInfo diuPinInfo : lists ){
				diuPinInfo.setIs_collection(0);
				if( diuPinInfo.getIs_praise() == 1 ){
					diuPinInfo.setPraise_num(diuPinInfo.getPraise_num() - 1 );
				}
				diuPinInfo.setIs_praise(0);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with code 1137 that carry data are applied to the list.
		if( resultCode == 1137 && data != null ){
			 DiuPinActionConfig.changeList(data, lists, adapter);
		} 
	}
	
	public void requestEmit() {

		DiuPinHttpManage.getInstance().homeList(type, id, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {

				// The indicator is closed before the status is checked, so it also stops on a
				// failed status.
				if (flag == 1) {
					listView.onRefreshComplete();
				} else if (flag == 2) {
					listView.onLeadMoreComplete();
				}
				
				DiuPinData diuPinData = (DiuPinData) response;
				if (diuPinData.getS() != 1) {
					baseActivity.showMsg(diuPinData.getErr_str());
				} else {
					if( diuPinData.getD() != null && diuPinData.getD().getData() != null && diuPinData.getD().getData().size() != 0){
						
						// On a live refresh whose first id differs from the current first item, a
						// new-content hint is shown; the comparison runs before the list is
						// replaced.
						if( !isCache &&  flag == 1 && lists.size() > 0 && lists.get(0).getId() != ((DiuPinInfo)diuPinData.getD().getData().get(0)).getId() ){
							showHint();
						}
						
						// An id of 0 means a refresh or the first load, so the page replaces the
						// list; otherwise it is appended.
						if( id == 0 ){
							lists.clear();
						}
						lists.addAll(diuPinData.getD().getData());
						adapter.notifyDataSetChanged();
						
						if( !isCache){
							
							// When isNew is 1, both ends of the list are stored; otherwise only
							// the low end moves and the stored high end stays.
							if( diuPinData.getD().getIsNew() == 1 ){
								DiuPinConfig.setIntByKey(MAX_ID+type, lists.get(0).getId());
								DiuPinConfig.setIntByKey(MIN_ID+type,  lists.get(lists.size() - 1).getId());
							}else{
								DiuPinConfig.setIntByKey(MIN_ID+type, lists.get(lists.size() - 1).getId());
							}
							
							// A stored high end of 0 counts as missing and is filled from the
							// first item.
							if( DiuPinConfig.getIntByKey(MAX_ID+type) == 0 ){
								DiuPinConfig.setIntByKey(MAX_ID+type, lists.get(0).getId());
							}
							
							// reset the stored range once ids get close to the start
							if( Math.min(lists.get(lists.size() - 1).getId(), DiuPinConfig.getIntByKey(MIN_ID+type)) <= 100 ){
								// For example, a last id of 80 puts both keys back to 0, so the
								// next live response stores new ends.
								DiuPinConfig.setIntByKey(MAX_ID+type, 0);
								DiuPinConfig.setIntByKey(MIN_ID+type, 0);
							}
						}
					}
				} 
			}

			@Override
			public void onError(String error) {
				// Errors and lost connections only close the indicator and leave the list as it
				// was.
				completeIndicator();
			}

			@Override
			public void onNetDisconnect() {
				completeIndicator();
			}
		});
	}
	
	private void completeIndicator() {
		if (flag == 1) {
			listView.onRefreshComplete();
		} else if (flag == 2) {
			listView.onLeadMoreComplete();
		}
	}
	
	/**
	 * Fades the hint in and hides it 2 s later with a fade out.
	 */
	public void showHint(){
		updateHintLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(application, R.anim.abc_fade_in);
		updateHintLayout.setAnimation(animation);
		baseActivity.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateHintLayout.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(application, R.anim.abc_fade_out);
				updateHintLayout.setAnimation(animation);
			}
		} , 2000);
		
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Every visibility change of this page, whether shown or hidden, stops the video that is
		// playing.
		DiuVideoView2.getPlayingVideo().stopPrevVideo();
	}

}
