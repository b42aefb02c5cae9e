/*
 * Provider for view type 3; initData changes nothing on the holder, so it binds nothing to the
 * row.
 */
package com.lorvinex.diupin.provider;

import android.view.View;
import android.widget.BaseAdapter;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;

public class TextPrivoder extends BaseProvider {
	BaseActivity activity;

	public TextPrivoder(BaseActivity context, BaseAdapter baseAdapter) {
		super(context, baseAdapter);
		this.activity = context;
	}

	@Override
	public void initData(ViewHolder holder, View convertView, DiuPinInfo diuPinInfo) {
		
	}

	@Override
	public int getType() {
		return 3;
	}
}
