/*
 * Binds video posts (view type 1). The player container is sized to the cover's aspect ratio, and
 * the recycled player is reset, then given the cover image and the video URL without preparing
 * playback.
 */
package com.lorvinex.diupin.provider;

import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;

public class VideoProvider extends BaseProvider {
	public VideoProvider(BaseActivity context, BaseAdapter baseAdapter) {
		super(context, baseAdapter);
	}

	@Override
	public void initData(ViewHolder holder, View convertView, DiuPinInfo diuPinInfo) {
		int coverWidth = diuPinInfo.getCover_width();
		int coverHeight = diuPinInfo.getCover_height();
		// Integer math at full screen width: a 720x1280 cover on a 1080 screen gives 1080*1280/720
		// = 1920. If either cover dimension is 0 the height falls back to 200dp, which also avoids
		// dividing by zero.
		int layoutHeight = screenWidth;
		if (coverWidth != 0 && coverHeight != 0) {
			layoutHeight = (layoutHeight * coverHeight) / coverWidth;
		} else {
			layoutHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources()
							.getDisplayMetrics());
		}
		// New FrameLayout params replace any old ones, so a recycled row never keeps the height of
		// the previous post.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, layoutHeight);
		holder.videoLayout.setLayoutParams(layoutParams);
		// Order matters for a recycled row: the old state is cleared first, then the new cover is
		// set and the view restored, and the new path is attached last.
		holder.diuVideoView.clear();
		holder.diuVideoView.setCoverLoader(((BaseActivity) activity).imageLoader, activity.options, diuPinInfo.getCover_url());
		holder.diuVideoView.restore();
		holder.diuVideoView.setVideoPathNoPrepare(diuPinInfo.getUrl());
	}

	@Override
	public int getType() {
		return 1;
	}
}
