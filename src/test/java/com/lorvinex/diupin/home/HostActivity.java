package com.lorvinex.diupin.home;

import android.support.v4.app.Fragment;

import com.lorvinex.diupin.BaseActivity;

import org.robolectric.Robolectric;

/** Hosts one fragment in the content view, as MainActivity hosts the home tab's fragments. */
public class HostActivity extends BaseActivity {

	public static HostActivity host(Fragment fragment) {
		HostActivity activity = Robolectric.setupActivity(HostActivity.class);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
	}
}
