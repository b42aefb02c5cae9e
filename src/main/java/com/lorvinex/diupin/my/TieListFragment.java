/*
 * Shows one tab of the user's own posts, filtered by the note type passed in its arguments.
 * Pull-to-refresh and load-more both call requestListData with a cursor id, where 0 means the
 * first page. Responses are appended to cListData, which the VideoAdapter renders. Taps open the
 * detail screen for a result, and onActivityResult later removes or updates the matching row. The
 * list is also shared with onDeleteDPListener, which removes rows deleted from the adapter.
 */
package com.lorvinex.diupin.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.detail.DiuPinDetailActivity;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.BaseProvider;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.video.DiuVideoView2;
import com.lorvinex.diupin.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TieListFragment extends BaseFragment {
	
	public final static String EXTRA_FRAGMENT_INDEX = "EXTRA_FRAGMENT_INDEX";
	public final static String EXTRA_NOTE_TYPE = "EXTRA_NOTE_TYPE";
	
	private List<DiuPinInfo> cListData;
	private VideoAdapter cAdapter;
	private DiuPinHttpManage cHttp;
	private RefreshListView cListView;
	/**
	 * Paging cursor: 0 requests the first page; otherwise it holds the id of the last loaded item.
	 */
	private int cId;

	private int fragment_index;
	
	private int note_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getArguments();
		// Arguments must be set, as TieListFragmentAdapter does, or getArguments returns null
		// here.
		fragment_index = data.getInt(EXTRA_FRAGMENT_INDEX);
		note_type = data.getInt(EXTRA_NOTE_TYPE);
	
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_ties;
	}

	@Override
	protected void initialize() {
		cListData = new ArrayList<>();
		// onDeleteDPListener is a field initializer, so it is already non-null when passed here.
		cAdapter = new VideoAdapter(baseActivity, cListData, null, onDeleteDPListener );
		cHttp = DiuPinHttpManage.getInstance();
		cAdapter.setIsUser(true);
	}

	

	@Override
	protected void initView() {
		View empty_view = findViewById(R.id.tie_empty_tip);
		cListView = (RefreshListView) findViewById(R.id.tie_list);
		cListView.setEmptyView(empty_view);
		cListView.setAdapter(cAdapter);
		cListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			
			@Override
			public void onRefresh() {
				cId = 0;
				requestListData(cId);
			}
			
			@Override
			public void onLeadMore() {
				// With an empty list, cId keeps its last value, usually 0, so the request acts as
				// a refresh: the list is cleared and onRefreshComplete is called.
				if (cListData.size() > 0) {
					cId = cListData.get(cListData.size() - 1).getId();
				}
				requestListData(cId);
			}
		});
		cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				try {
					Intent intent = new Intent(baseActivity,DiuPinDetailActivity.class);
					// List positions are offset by one, so row 1 maps to cListData index 0.
					// Position 0 gives index -1, which throws and is caught below.
					intent.putExtra("dpInfo", (Serializable)cListData.get(position-1));
					intent.putExtra("dpPosition", position-1);
					// Request code 1; the detail screen replies with result code 1137, handled in
					// onActivityResult.
					startActivityForResult(intent, 1);
					DiuVideoView2.getPlayingVideo().stopPrevVideo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		
		
		cListView.autoRefresh();
	}
	
	public void requestListData(final int id) {
		cHttp.getMyDp(note_type, id, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				DiuPinData diuPinData=(DiuPinData)response;
				if(diuPinData.s==1){
					boolean hasChange=false;
					// Clearing happens only for the first page and before the add, so a refresh
					// returning nothing still empties the old rows.
					if(id==0){
						cListData.clear();
						hasChange=true;
					}
					List<DiuPinInfo> listData=diuPinData.getD().getData();
					if(listData!=null&&listData.size()>0){
						cListData.addAll(diuPinData.getD().getData());
						hasChange=true;
					}
					// Flags are reapplied to every row, old and new; share is turned off only on
					// the review and rejected tabs.
					for (DiuPinInfo diuPinInfo : cListData) {
						if(note_type==Note.VERIFY||note_type==Note.FAIL){
							diuPinInfo.setIsDisShowShare(1);
						}
						diuPinInfo.setIsShowDelete(1);
					}
					
					if(hasChange){
						cAdapter.notifyDataSetChanged();
					}
					
				}else{
					baseActivity.showMsg(diuPinData.getErr_str());
				}
				// Reached on both the success and server-error paths, and also by onError and
				// onNetDisconnect, so the list indicator always stops.
				recover();
			}
			
			@Override
			public void onError(String error) {
				recover();
			}
			
			@Override
			public void onNetDisconnect() {
				recover();
			}
			
			private void recover(){
				// Uses the captured request id, not cId, so the matching refresh or load-more
				// state is ended even if cId has changed since.
				if(id==0){
					cListView.onRefreshComplete();
				}else{
					cListView.onLeadMoreComplete();
				}
			}
		});
	}
	
	BaseProvider.OnDeleteDPListener onDeleteDPListener = new BaseProvider.OnDeleteDPListener() {
		
		@Override
		public void onDelete(int dpid) {
			// Removes only the first match and returns at once; continuing the for-each after
			// remove would throw ConcurrentModificationException.
			for (DiuPinInfo dp : cListData) {
				if(dp.getId()==dpid){
					cListData.remove(dp);
					cAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1137 is the detail screen's result code; other codes and null data are ignored.
		if (resultCode == 1137 && null != data) {
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			
			if(isDelete){//删除
				DiuPinInfo dpInfo = (DiuPinInfo)data.getSerializableExtra("dpInfo");
				for (int i = 0; i < cListData.size(); i++) {
					// Matches by id, because the returned dpInfo is a deserialized copy rather
					// than the list's own object.
					if(cListData.get(i).getId() == dpInfo.getId()){
						cListData.remove(i);
						break;
					}
				}
				cAdapter.notifyDataSetChanged();
			}else{//否则
				// For non-delete results, the shared helper updates the list and adapter.
				DiuPinActionConfig.changeList(data, cListData, cAdapter);
			}
			
		}
	}
	
	/**
	 * Empty override, so the base class's menu-visibility handling never runs for this fragment.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
	}
	
	
}
