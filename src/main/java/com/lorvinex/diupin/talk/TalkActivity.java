/*
 * Shows one topic: a header with its cover, name, description and counts, and below it a
 * pull-to-refresh list of posts loaded page by page. initialize takes the topic id from the
 * intent, then initView builds the list and fires the first header and page requests. The fields
 * page and flag are shared between the refresh listener and the response callbacks. flag decides
 * which loading indicator to close and whether a failed page is rolled back. Changes returned from
 * another screen are merged into the list in onActivityResult.
 */
package com.lorvinex.diupin.talk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.entity.Talk;
import com.lorvinex.diupin.entity.TalkList;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.send.SelectSendActivity;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TalkActivity extends BaseActivity {
	// 这里跳转到话题页面  体现是列表
	public static final String TALK_ID = "taklId";
	RefreshListView listView;
    VideoAdapter adapter;
    /**
     * Backs the adapter and is changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    List<DiuPinInfo> lists;
    /**
     * Page numbers start at 1. flag is 0 for the first load, 1 for pull-to-refresh and 2 for
     * load-more.
     */
    int page = 1;
    int flag = 0;
    
    TalkList.TalkInfo talkInfo;
    int talkId = 0;
    
    View headView;
    
    View sendBtn;
    
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_talk;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<DiuPinInfo>();
		talkInfo = (TalkList.TalkInfo)getIntent().getSerializableExtra("talkInfo");
		
		// A serialized topic object in the intent overrides the plain id extra.
		talkId = getIntent().getIntExtra(TALK_ID, 0);
		if(talkInfo != null){
			talkId = talkInfo.getId();
		}
	}

	@Override
	protected void initView() {
		// An id of 0 means neither extra supplied a topic, so the screen closes before any request
		// is made.
		if(talkId == 0){
			showMsg("ID错误");
			finish();
			return;
		}
		listView = (RefreshListView)findViewById(R.id.listView);
		adapter = new VideoAdapter(TalkActivity.this, lists);
		sendBtn = findViewById(R.id.sendBtn);
		
		headView = getLayoutView(R.layout.talk_head_layout);
		
		listView.addHeaderView(headView,null,true);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh goes back to page 1 and also reloads the header, because the topic
				// counts may have changed.
				page = 1;
				flag = 1;
				getTalkInfo();
				requestEmit();
			}
			
			@Override
			public void onLeadMore() {
				// The page is increased before the request, and onEmitFailed takes it back if the
				// request fails.
				page ++;
				flag = 2;
				requestEmit();
			}
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
               // positions 0 and 1 are taken by the list's own header and the talk head view
               if(position != 1){
            	   
            	   // The offset of 2 maps list positions to indices in lists, so position 2 opens
            	   // lists[0].
            	   DiuPinActionConfig.goDetailActivity(TalkActivity.this, lists.get(position -2), position -2);
               }
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				goTargetActivity(SelectSendActivity.class);
			}
		});
        getTalkInfo();
        requestEmit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1137 that comes with data is applied to the list.
		if(resultCode == 1137){
			if(data != null){
				DiuPinActionConfig.changeList(data, lists, adapter);
			}
		}
	}

	public void getTalkInfo(){
		DiuPinHttpManage.getInstance().getTalkInfo(talkId, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				Talk talk = (Talk)object;
				// A status of 1 means success. Any other value shows the server's error text and
				// leaves the header unchanged.
				if(talk.getS() != 1){
					showMsg(talk.getErr_str());
					return;
				}
				talkInfo = talk.getD();
				initHeadView();
			}
			
			@Override
			public void onNetDisconnect() {
				
			}
			
			@Override
			public void onError(String error) {
				
			}
		});
	}
	
	public void initHeadView(){
		ImageView talkImage = (ImageView)headView.findViewById(R.id.talkImage);
		TextView talkName = (TextView)headView.findViewById(R.id.talkName);
		TextView talkDes = (TextView)headView.findViewById(R.id.talkDes);
		TextView talkNumText = (TextView)headView.findViewById(R.id.talkNumText);
		// With 12 people and 30 posts this reads "12人参与 | 30个帖子".
		talkNumText.setText(talkInfo.getJoin_person_num()+"人参与 | "+talkInfo.getJoin_num()+"个帖子");
		
		imageLoader.displayImage(talkInfo.getCover_url(), talkImage,options);
		talkName.setText("#"+talkInfo.getName()+"#");
		talkDes.setText(talkInfo.getDesc());
	}
	
	
	public void requestEmit(){
		DiuPinHttpManage.getInstance().getDPTalk(talkId, page, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				// Page 1 clears the old items before the status is checked, so a refresh that the
				// server rejects ends with an empty list.
				if (page == 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                // The indicator is closed before the status check, so it also stops when the
                // server returns an error.
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                DiuPinData data = (DiuPinData)object;
                if(data.getS() != 1){
                	showMsg(data.getErr_str());
                    return;
                }
                // A missing or empty page adds nothing and does not roll back page.
                if(data.getD() != null && data.getD().getData() != null && data.getD().getData().size() != 0){
                	lists.addAll(data.getD().getData());
                	adapter.notifyDataSetChanged();
                }
			}
			
			@Override
			public void onNetDisconnect() {
				onEmitFailed("网络连接失败");
			}
			
			@Override
			public void onError(String error) {
				onEmitFailed(error);
			}
		});
	}

	/**
	 * Only load-more goes back a page. If page 3 fails, page returns to 2 and the next load-more
	 * asks for 3 again.
	 */
	private void onEmitFailed(String msg){
		if (flag == 1) {
			listView.onRefreshComplete();
		} else if (flag == 2) {
			listView.onLeadMoreComplete();
			page--;
		}
		showMsg(msg);
	}
}
