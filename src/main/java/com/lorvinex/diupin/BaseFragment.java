/*
 * Base for the app's fragments: onCreateView inflates the layout a subclass names, picks up the
 * host BaseActivity and its application, then calls initialize and initView in that order.
 * Subclasses can listen for broadcasts through one receiver registered on the host activity and
 * removed in onDestroy. They can also send broadcasts and log only in debug mode, and their root
 * view is hidden whenever the fragment is not the menu-visible one.
 */
package com.lorvinex.diupin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinex.diupin.config.DiuPinConfig;

public abstract class BaseFragment extends Fragment {
	/**
	 * Null when getLayoutId returns 0; findViewById then logs and returns null.
	 */
	protected View fragmentView;
	protected BaseActivity baseActivity;
	protected DiuPinApplication application;
	protected DiuPinFragmentBroadcast diuPinFragmentBroadcast;

	protected abstract void initialize();
	protected abstract void initView();
	public abstract int getLayoutId();
	protected void onDiuPinFragmentReceive(Context context,Intent intent){

	}
	/**
	 * Call only after onCreateView has set baseActivity, for example from initialize or initView.
	 * Every call reuses the one receiver, which onDestroy unregisters.
	 */
	protected void registerDiuPinFragmentBroadcast(String action){
		if(diuPinFragmentBroadcast == null){
			diuPinFragmentBroadcast = new DiuPinFragmentBroadcast();
		}
		IntentFilter intentFilter = new IntentFilter(action);
		baseActivity.registerReceiver(diuPinFragmentBroadcast, intentFilter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getLayoutId() != 0) {
			fragmentView = inflater.inflate(getLayoutId(), container,
					false);
		}
		// Set before initialize and initView so both can use baseActivity and application.
		baseActivity = (BaseActivity)getActivity();
		application = baseActivity.application;
		initialize();
		initView();
		return fragmentView;
	}

	public View findViewById(int id) {
		if (fragmentView == null) {
			System.err.println(getClass().getSimpleName() + " fragmentView isNull");
			return null;
		}
		return fragmentView.findViewById(id);
	}
	public void sendDiuPinBroadcast(Intent intent){
		baseActivity.sendBroadcast(intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(diuPinFragmentBroadcast != null){
			baseActivity.unregisterReceiver(diuPinFragmentBroadcast);
		}
	}
	protected class DiuPinFragmentBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDiuPinFragmentReceive(context, intent);
		}
	}
	public void debugInfo(Object str) {
		if (DiuPinConfig.isDebug()) {
			Log.i(getClass().getSimpleName(), String.valueOf(str));
		}
	}

	public void debugError(Object str) {
		if (DiuPinConfig.isDebug()) {
			Log.e(getClass().getSimpleName(), String.valueOf(str));
		}
	}

	public void debugVerbose(Object str) {
		if (DiuPinConfig.isDebug()) {
			Log.v(getClass().getSimpleName(), String.valueOf(str));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void startActivity(Intent intent) {
		// This flag keeps the host activity from getting onUserLeaveHint for this launch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// A FragmentPagerAdapter calls this with true for its primary item and false for the
		// previous one, so only the selected fragment's view stays shown when all fragments share
		// one container.
		super.setMenuVisibility(menuVisible);

		if (this.getView() != null) {
			if (menuVisible) {
				this.getView().setVisibility(View.VISIBLE);
			} else {
				this.getView().setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
