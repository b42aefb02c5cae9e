/*
 * Binds GIF posts (view type 4). The gif container is sized from the cover's aspect ratio, and a
 * tap opens the gallery with the post's URL. The activity's image loader first downloads and shows
 * the image. Once loading completes, the file cached on disk is decoded into an animated
 * GifDrawable that replaces the still bitmap. One GifDrawableBuilder is kept per provider and
 * reused for every row.
 */
package com.lorvinex.diupin.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.image.ImageGalleryActivity;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class GifProvider extends BaseProvider {
	BaseActivity activity;
	private GifDrawableBuilder mGifDrawableBuilder;

	public GifProvider(BaseActivity context, BaseAdapter baseAdapter) {
		super(context, baseAdapter);
		this.activity = context;
		this.mGifDrawableBuilder = new GifDrawableBuilder();
	}

	@Override
	public void initData(final ViewHolder holder, View convertView,
			final DiuPinInfo diuPinInfo) {
		// Height over width sets the container height as a share of screenWidth: a 400x300 cover
		// gives 0.75, so a 1080 screen gets 810. Ratios above 2 are capped at twice the screen
		// width and centre-cropped.
		float height = diuPinInfo.getCover_height();
		float width = diuPinInfo.getCover_width();
		float cResult = height / width;
		if(cResult > 2){
			holder.gifLayout.getLayoutParams().height = screenWidth*2;
			holder.gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			holder.gifLayout.getLayoutParams().height = (int) (screenWidth * cResult);
			holder.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		// The gallery gets a one-item list holding only this post's URL.
		holder.gifView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(diuPinInfo.getUrl());
				Log.d("onClick", "url : " + diuPinInfo.getUrl());

				Intent intent = new Intent(activity,
						ImageGalleryActivity.class);
				intent.putStringArrayListExtra("images", imageList);
				activity.startActivity(intent);
			}
		});

		((BaseActivity) activity).imageLoader.displayImage(
				diuPinInfo.getUrl(), holder.gifView, activity.options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.gifProgress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.gifProgress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.gifProgress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.gifProgress.setVisibility(View.GONE);
						try {
							// Builds a fresh builder if the field is null, so the later calls on
							// it always have one.
							if (mGifDrawableBuilder == null) {
								mGifDrawableBuilder = new GifDrawableBuilder();
							}

							GifImageView gifView = (GifImageView) view;

							// Animation is decoded from the image loader's disk cache file. If
							// that file is not found, the view keeps the static bitmap the loader
							// already set.
							File gifFile = DiskCacheUtils
									.findInCache(
											imageUri,
											((BaseActivity) activity).imageLoader
													.getDiskCache());

							if (gifFile != null) {
								Drawable existingDrawable = gifView.getDrawable();
								// The view's current drawable is passed to the builder only if it
								// is a GifDrawable, so a recycled row offers its old animation for
								// reuse; a plain bitmap drawable is passed as null.
								GifDrawable existingGifDrawable = existingDrawable instanceof GifDrawable ? (GifDrawable) existingDrawable : null;
								mGifDrawableBuilder.with(existingGifDrawable);
								
								mGifDrawableBuilder.from(gifFile);
								gifView.setScaleType(ImageView.ScaleType.FIT_XY);
								gifView.setImageDrawable(mGifDrawableBuilder
										.build());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public int getType() {
		return 4;
	}
}
