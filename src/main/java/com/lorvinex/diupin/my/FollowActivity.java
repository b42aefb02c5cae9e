/*
 * Shows one of two user lists, chosen by the intent action: ACTION_FOLLOW or ACTION_FANS.
 * initialize fills a fixed sample list of Follow rows and builds the FollowAdapter. initView then
 * sets the title and attaches per-mode listeners to the adapter and the RefreshListView, so it
 * relies on initialize having run first. The list and adapter are shared by both steps; button
 * clicks come back through the adapter's listener interfaces and are only logged.
 */
package com.lorvinex.diupin.my;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity {
	
	public static final String ACTION_FOLLOW = "ACTION_FOLLOW";
	public static final String ACTION_FANS = "ACTION_FANS";
	
	private static final String TAG = "FollowLog";
	
	/**
	 * Same list instance the adapter reads from; changes here appear after notifyDataSetChanged.
	 */
	private List<Follow> cFollowList;
	/**
	 * Only assigned in initialize, so initView must run after it or setAdapter receives null.
	 */
	private FollowAdapter cAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_follow;
	}

	@Override
	protected void initView() {
		TextView title_text = (TextView) findViewById(R.id.follow_action_title);
		RefreshListView list_view = (RefreshListView) findViewById(R.id.follow_list_view);
		list_view.setDividerHeight(1);
		list_view.setAdapter(cAdapter);
		// The launching intent must set an action, because a switch on a null string throws
		// NullPointerException.
		String action = getIntent().getAction();
		switch (action) {
		case ACTION_FOLLOW:
			title_text.setText("我的关注");
			// Follow mode sets no add listener, so add-button clicks on unfollowed rows are
			// dropped by the adapter's null check.
			cAdapter.setOnClickCancelListener(new OnCancelDeleteListener());
			list_view.setonRefreshListener(new OnFollowRefreshListener());
			list_view.setOnItemClickListener(new OnFollowItemClickListener());
			list_view.autoRefresh();
			break;
		case ACTION_FANS:
			title_text.setText("我的粉丝");
			// Fans mode wires both buttons, because a fan row can be either followed back or not.
			cAdapter.setOnClickCancelListener(new OnCancelListener());
			cAdapter.setOnClickAddListener(new OnAddListener());
			list_view.setonRefreshListener(new OnFansRefreshListener());
			list_view.setOnItemClickListener(new OnFansItemCliskListener());
			list_view.autoRefresh();
			break;
		// Any other action leaves the default title and no listeners, but the adapter still lists
		// every row.
		default:
			
			break;
		}
	}

	@Override
	protected void initialize() {
		// Four sample rows: the first three have fed true and show a cancel button, the fourth has
		// fed false and shows an add button.
		cFollowList = new ArrayList<>();
		Test t = new Test();
		t.head = "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=2319614035,1459920758&fm=58";
		t.name = "丢品官方";
		t.desc = "大家都来关注我吧！！！！";
		t.fed = true;
		cFollowList.add(t);
		Test t1 = new Test();
		t1.head = "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2027107737,2425995218&fm=58";
		t1.name = "某某某";
		t1.desc = "dsfdsfdsfds第三方身份是斯蒂芬是";
		t1.fed = true;
		cFollowList.add(t1);
		Test t2 = new Test();
		t2.head = "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3716715110,162563752&fm=58";
		t2.name = "似懂非懂";
		t2.desc = "dfds大幅度释放的释放速度的防范地方地方！";
		t2.fed = true;
		cFollowList.add(t2);
		Test t3 = new Test();
		t3.head = "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2681268939,2648248113&fm=58";
		t3.name = "打啊";
		t3.desc = "大家都fdfdfdfdfdsfs dsfdsfs aafdsa dffdgg！";
		t3.fed = false;
		cFollowList.add(t3);
		cAdapter = new FollowAdapter(this, cFollowList);
		// Uses imageLoader and options from BaseActivity; if either is null, the adapter skips
		// loading avatars.
		cAdapter.setImageLoaderAndOptions(imageLoader, options);
	}
	
	/**
	 * Plain Follow holder for the sample rows; getUid is always 0, so every row gets item id 0.
	 */
	private class Test implements Follow {
		
		String head;
		String name;
		String desc;
		boolean fed;

		@Override
		public long getUid() {
			return 0;
		}

		@Override
		public String getHead() {
			return head;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDesc() {
			return desc;
		}

		@Override
		public boolean isFed() {
			return fed;
		}
		
	}
	
	/**
	 * Cancel handler for the follow list; it only logs the row.
	 */
	private class OnCancelDeleteListener implements FollowAdapter.OnClickCancelListener {

		@Override
		public void onCancel(int position, Follow itemData) {
			Log.i(TAG, "onCancel: position=" + position + ", name=" + itemData.getName());
		}
		
	}
	
	/**
	 * Cancel handler for the fans list; it logs the same way as the follow-mode handler.
	 */
	private class OnCancelListener implements FollowAdapter.OnClickCancelListener {

		@Override
		public void onCancel(int position, Follow itemData) {
			Log.i(TAG, "onCancel: position=" + position + ", name=" + itemData.getName());
		}
		
	}
	
	private class OnAddListener implements FollowAdapter.OnClickAddListener {

		@Override
		public void onAdd(int position, Follow itemData) {
			Log.i(TAG, "onAdd: position=" + position + ", name=" + itemData.getName());
		}
		
	}

	/**
	 * Refresh and load-more callbacks for follow mode have empty bodies, so pulling the list does
	 * not change the rows.
	 */
	private class OnFollowRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLeadMore() {
			
		}
		
	}
	
	private class OnFansRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLeadMore() {
			
		}
		
	}
	
	/**
	 * Row taps in either mode have empty handlers.
	 */
	private class OnFollowItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
		
	}
	
	private class OnFansItemCliskListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
		
	}
	
}
