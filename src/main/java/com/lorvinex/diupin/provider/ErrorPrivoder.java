/*
 * Provider for view type 0; initData leaves the holder and views untouched, so it binds nothing to
 * the row.
 */
package com.lorvinex.diupin.provider;

import android.view.View;
import android.widget.BaseAdapter;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;

public class ErrorPrivoder extends BaseProvider {
	BaseActivity activity;

	public ErrorPrivoder(BaseActivity context, BaseAdapter baseAdapter) {
		super(context, baseAdapter);
		this.activity = context;
	}

	@Override
	public void initData(ViewHolder holder, View convertView, final DiuPinInfo diuPinInfo) {
	}

	@Override
	public int getType() {
		return 0;
	}
}
