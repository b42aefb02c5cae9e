/*
 * Feeds a list view with talk entries, where each row shows the entry's cover image, its name and
 * its description. Rows are inflated through the activity, and their child views are cached in a
 * holder stored as the row's tag, so recycled rows skip the lookups. The cover is fetched through
 * the activity's image loader with the activity's display options.
 */
package com.lorvinex.diupin.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.TalkList;

import java.util.List;

public class FindTalkAdapter extends BaseAdapter{

	BaseActivity activity;
	List<TalkList.TalkInfo> lists;
	public FindTalkAdapter(BaseActivity activity,List<TalkList.TalkInfo> lists){
		this.activity = activity;
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public TalkList.TalkInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not an id taken from the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TalkList.TalkInfo talkInfo = lists.get(position);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached; otherwise the holder is read back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_find_talk_layout);
			holder.talkImage = (ImageView) convertView.findViewById(R.id.talkImage);
			holder.talkName = (TextView) convertView.findViewById(R.id.talkName);
			holder.talkDes = (TextView) convertView.findViewById(R.id.talkDes);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A name such as abc is displayed as #abc#.
		holder.talkName.setText("#"+talkInfo.getName()+"#");
		holder.talkDes.setText(talkInfo.getDesc());
		((BaseActivity) activity).imageLoader.displayImage(talkInfo.getCover_url(), holder.talkImage,activity.options);
		return convertView;
		
	}
	
	class ViewHolder{
		ImageView talkImage;
		TextView talkName;
		TextView talkDes;
	}

}
