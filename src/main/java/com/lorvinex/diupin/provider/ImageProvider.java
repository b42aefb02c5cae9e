/*
 * Binds still-image posts (view type 2). It starts loading the URL into contentImage, sizes the
 * container from the cover's aspect ratio and opens the gallery with this URL when the image is
 * tapped. Outside the detail view (isDetail 0), images taller than twice their width are cropped
 * to 2×screenWidth, and checkImageText is shown to mark that the image is cut.
 */
package com.lorvinex.diupin.provider;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.image.ImageGalleryActivity;

import java.util.ArrayList;

public class ImageProvider extends BaseProvider {
	BaseActivity activity;

	public ImageProvider(BaseActivity context, BaseAdapter baseAdapter) {
		super(context, baseAdapter);
		this.activity = context;
	}

	@Override
	public void initData(ViewHolder holder, View convertView, final DiuPinInfo diuPinInfo) {
		((BaseActivity) activity).imageLoader.displayImage(
				diuPinInfo.getUrl(), holder.contentImage, activity.options);
		
		float height = diuPinInfo.getCover_height();
		float width = diuPinInfo.getCover_width();
		float cResult = height / width;
		// With isDetail not 0 a tall image is never capped. A 300x900 cover (ratio 3) then gets a
		// full 3×screenWidth container and no hint.
		if(cResult > 2 && isDetail == 0){
			holder.checkImageText.setVisibility(View.VISIBLE);
			holder.imageLayout.getLayoutParams().height = screenWidth*2;
			holder.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			holder.contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageLayout.getLayoutParams().height = (int) (screenWidth * cResult);
			holder.checkImageText.setVisibility(View.GONE);
		}
		
		holder.contentImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imageList = new ArrayList<String>();
				Log.d("onClick", "url : " + diuPinInfo.getUrl());
				imageList.add(diuPinInfo.getUrl());

				Intent intent = new Intent(activity,
						ImageGalleryActivity.class);
				intent.putStringArrayListExtra("images", imageList);
				activity.startActivity(intent);
			}
		});
	}
	
	@Override
	public int getType() {
		return 2;
	}
}
