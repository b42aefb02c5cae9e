/*
 * Builds a dialog that shows one promotional image with a close button. The Builder holds the
 * activity and the data item. onCreate inflates the layout into a dialog with the ad theme, makes
 * the close button dismiss it, and makes the image dismiss it and open a web screen at the item's
 * url. It then loads the item's picture through the activity's image loader. setHomeInster must be
 * called before onCreate, because both the image load and the click read that item.
 */
package com.lorvinex.diupin.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.HomeInster;
import com.lorvinex.diupin.web.WebActivity;

public class InsterDialog  extends Dialog{
	
	public InsterDialog(Context context, int theme) {
		super(context, theme);
	}

	public InsterDialog(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the dialog is showing it consumes every touch its views leave unhandled, and super
		// is skipped, so a touch outside does not cancel it.
		if( isShowing()){
			return true;
		}else{
			return false;
		}
	}
	
	public static class Builder {
		BaseActivity context;
		HomeInster homeInster;
		public Builder(BaseActivity context) {
			super();
			this.context = context;
		}

		public Builder setHomeInster(HomeInster homeInster) {
			this.homeInster = homeInster;
			return this;
		}
		
		public InsterDialog onCreate() {
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final InsterDialog dialog = new InsterDialog(context, R.style.adDialogBg);
			
			View layout = inflater.inflate(R.layout.insert_layout, null);
			dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			View closeBtn = layout.findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			ImageView adImage = (ImageView) layout.findViewById(R.id.adImage);
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Builder.this.context, WebActivity.class);
					// The web screen reads its target from the url extra.
					intent.putExtra("url", homeInster.getUrl());
					Builder.this.context.startActivity(intent);
				}
			});
			((BaseActivity) context).imageLoader.displayImage(homeInster.getPic(), adImage, context.options);

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
