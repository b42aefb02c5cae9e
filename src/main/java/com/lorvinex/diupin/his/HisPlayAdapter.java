/*
 * Binds a list of VideoInfo items to swipeable rows: the front layout shows the poster, duration,
 * title and posted time, and the right back layout holds a delete button. getView reuses rows
 * through a VideoHolder stored as the view tag and fills it from the item at the position. It also
 * tags the delete button with that position, so a click hands the position to the registered
 * OnDeleteListener. The constructor keeps the caller's list reference, so the caller changes that
 * list and then notifies the adapter.
 */
package com.lorvinex.diupin.his;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.until.ComputingTime;
import com.lorvinex.diupin.view.slidelist.SlideBaseAdapter;
import com.lorvinex.diupin.view.slidelist.SlideListView;

import java.util.List;

public class HisPlayAdapter extends SlideBaseAdapter {

	BaseActivity baseActivity;

	List<VideoInfo> lists;
	
	OnDeleteListener onDeleteListener;
	
	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public HisPlayAdapter(BaseActivity baseActivity,
			List<VideoInfo> lists) {
		super(baseActivity);
		this.baseActivity = baseActivity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoInfo videoInfo = lists.get(position);
		VideoHolder holder;
		if (convertView == null) {
			holder = new VideoHolder();
			// Row creation goes to SlideBaseAdapter; the delete button is looked up in the same
			// row, so the row must include the right back layout returned by getRightBackViewId.
			convertView = createConvertView(position);
			holder.videoTheme = (ImageView) convertView
					.findViewById(R.id.videoTheme);
			holder.videoTime = (TextView) convertView
					.findViewById(R.id.videoTime);
			holder.videoTitle = (TextView) convertView
					.findViewById(R.id.videoTitle);
			holder.videoPostTime = (TextView) convertView
					.findViewById(R.id.videoPostTime);
			holder.deleteBtn = (View) convertView
					.findViewById(R.id.btn_list_slide_del);
			convertView.setTag(holder);
		}else {
			holder = (VideoHolder) convertView.getTag();
		}
		baseActivity.imageLoader.displayImage(videoInfo.getPoster(),
				holder.videoTheme, baseActivity.options);
		holder.videoTime.setText(ComputingTime.secToTime(videoInfo.getDuration()));
		holder.videoTitle.setText(videoInfo.getTitle());
		holder.videoPostTime.setText(ComputingTime.calculateTime(videoInfo
				.getTime()));
		// 时长为0时不显示时间
		if (videoInfo.getDuration() == 0) {
			holder.videoTime.setVisibility(View.GONE);
		} else {
			holder.videoTime.setVisibility(View.VISIBLE);
		}
		holder.videoPostTime.setGravity(Gravity.RIGHT);
		
		//删除事件
		holder.deleteBtn.setTag(position);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered listener, clicks on delete do nothing.
				if (onDeleteListener != null) {
					onDeleteListener.onDelete((Integer) v.getTag());
				}
			}
		});
		return convertView;
	}

	@Override
	protected View createConvertView(int position) {
		return super.createConvertView(position);
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_video_info_layout;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.list_item_del_btn;
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return super.getSlideModeInPosition(position);
	}

	class VideoHolder {
		ImageView videoTheme;
		TextView videoTime;
		TextView videoTitle;
		TextView videoPostTime;
		View deleteBtn;
	}
	
	public interface OnDeleteListener {
		/**
		 * 删除的点位位置
		 * @param position
		 */
		public void onDelete(int position);
	}
}
