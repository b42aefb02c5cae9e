/*
 * Screen where the user picks interest tags. onCreate requests the tag list, shows the names in
 * SelectAttentionView and keeps a name-to-id map, and each change in the selection enables or
 * disables the finish button. Finishing posts the selected ids, stores them as a comma list and
 * marks selection done; skipping only marks it done. Back is blocked, so these two buttons are the
 * only way off the screen.
 */
package com.lorvinex.diupin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AttentionTags;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.event.SelectAttentionTagEventMessage;
import com.lorvinex.diupin.http.ConfigManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.view.SelectAttentionView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAttentionActivity extends BaseActivity implements
		SelectAttentionView.OnAttentionSelectListener,View.OnClickListener {
	private static final String TAG = SelectAttentionActivity.class
			.getSimpleName();
	@Bind(R.id.attention_view)
	SelectAttentionView mSelectAttentionView;

	@Bind(R.id.tv_jump)
	TextView mJumpToNext;

	@Bind(R.id.btn_finish)
	Button mFinishBtn;

	/**
	 * Maps tag name to id and is filled from the server list. The view reports selections by name,
	 * and selectFinish turns them back into ids through this map. Duplicate names keep the last
	 * id.
	 */
	private Map<String, Integer> mAttentionsMap = new HashMap<String, Integer>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_attention;
	}

	@Override
	protected void initView() {
		ButterKnife.bind(SelectAttentionActivity.this);
		mSelectAttentionView = (SelectAttentionView) findViewById(R.id.attention_view);
		mSelectAttentionView.setAttentionSelectListener(this);
		mJumpToNext.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		// Starts disabled because nothing is selected yet.
		setFinishBtnState(false);
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ConfigManage.getInstance().requestAttentionTags(
				new OnHttpResponseListenerAdapter() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						AttentionTags attentionTags = (AttentionTags) response;
						// A status below 1 shows the server's error text and leaves the view
						// empty.
						if (attentionTags.getS() < 1) {
							showMsg(attentionTags.getErr_str());
						} else {
							List<AttentionTags.Tag> tags = attentionTags.getD()
									.getData();
							if (tags != null && tags.size() > 0) {
								// Cleared before refilling so names from an earlier response do
								// not linger.
								mAttentionsMap.clear();
								String[] attentionsArray = new String[tags
										.size()];
								for (int i = 0; i < tags.size(); i++) {
									AttentionTags.Tag tag = tags.get(i);
									attentionsArray[i] = tag.getTagname();
									mAttentionsMap.put(tag.getTagname(),
											tag.getTagid());
								}
								mSelectAttentionView
										.setAttentions(attentionsArray);
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back so the screen cannot be dismissed without skipping or finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSelect(String[] attentions) {
		if (attentions != null && attentions.length != 0) {
			setFinishBtnState(true);
		} else {
			setFinishBtnState(false);
		}
	}
	/**
	 * Sends the ids. SelectAttentionTagEventMessage is posted on EventBus only when the status is
	 * 1, and nothing happens on failure.
	 */
	private void postSelectedTags(int[] tagids){
		ConfigManage.getInstance().postAttentionTags(tagids,new OnHttpResponseListenerAdapter(){
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity entity = (BaseEntity)response;
				if(entity.getS() == 1){
					EventBus.getDefault().post(new SelectAttentionTagEventMessage());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_jump:
				jumpToNext();
				break;
			case R.id.btn_finish:
				selectFinish();
				break;
			default:
				break;
		}
	}
	private void jumpToNext(){
		DiuPinConfig.setSelectedAttentionTags(true);
		finish();
	}
	/**
	 * This guard adds to the disabled button: with an empty selection nothing happens.
	 */
	private void selectFinish(){
		String[] mAttentions = mSelectAttentionView.getSelected();
		if (mAttentions == null || mAttentions.length == 0)
			return;
		int[] attentions = new int[mAttentions.length];
		for (int i = 0; i < mAttentions.length; i++) {
			attentions[i] = mAttentionsMap.get(mAttentions[i]);
		}
		postSelectedTags(attentions);
		// Joins ids with commas and no trailing comma; for example {3, 7} gives "3,7".
		StringBuilder tagsBuider = new StringBuilder();
		for(int i = 0; i < attentions.length; i++){
			tagsBuider.append(attentions[i]);
			if(i != (attentions.length - 1))
				tagsBuider.append(",");
		}
		DiuPinConfig.setAttentionTags(tagsBuider.toString());
		// Runs right after the post is sent, without waiting for its response, so the activity
		// finishes even if the upload later fails.
		jumpToNext();
	}

	private void setFinishBtnState(boolean enable) {
		mFinishBtn.setBackgroundResource(enable ? R.drawable.select_attention_finish_enable_bg
				: R.drawable.select_attention_finish_disenable_bg);
		// setClickable(false) is what blocks taps; the background only shows the state.
		mFinishBtn.setClickable(enable);
	}
}
