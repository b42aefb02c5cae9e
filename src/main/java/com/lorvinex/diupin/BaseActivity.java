/*
 * Base for the app's screens. onCreate fills the shared fields and registers the activity with
 * DiuPinApplication under its simple class name. It then sets the layout when getLayoutId is
 * nonzero and calls initialize before initView, so subclasses build their data before looking up
 * views. onDestroy undoes the registration and the broadcast receiver and drops any pending
 * postDelayed tasks.
 */
package com.lorvinex.diupin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.userData.UserInfoDataActivity;
import com.lorvinex.diupin.view.DiuPinProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有界面的基类: sets the content view, then runs initialize() and initView().
 */
public abstract class BaseActivity extends FragmentActivity {
	public DiuPinApplication application;
	/**
	 * Points to this activity, for use inside anonymous listeners where this means the listener.
	 */
	public BaseActivity that;
	public DiuPinProgressDialog progressDialog;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	public DisplayImageOptions headOptions;
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread. onDestroy removes them all,
	 * so none runs after the activity is gone.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	private DiuPinBroadcast diuPinBroadcast;

	protected abstract int getLayoutId();

	protected abstract void initialize();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		that = this;
		application = (DiuPinApplication) getApplication();
		// A second instance of the same class replaces the first in the map; onDestroy removes the
		// entry only while it still points to this instance.
		application.addActivity(getClass().getSimpleName(), this);
		progressDialog = new DiuPinProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		options = application.imageOption();
		// options and headOptions are the same object, taken from the application.
		headOptions = application.imageOption();
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		initialize();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (diuPinBroadcast != null) {
			unregisterReceiver(diuPinBroadcast);
		}
		if (application.getActivityMap().get(getClass().getSimpleName()) == this) {
			application.delActivity(getClass().getSimpleName());
		}
	}

	protected void onDiuPinReceive(Context context, Intent intent) {
	}

	/**
	 * Every registered action reaches the one receiver, which passes it to onDiuPinReceive;
	 * subclasses override that method to handle it.
	 */
	public void registerDiuPinBroadcast(String action) {
		if (diuPinBroadcast == null) {
			diuPinBroadcast = new DiuPinBroadcast();
		}
		registerReceiver(diuPinBroadcast, new IntentFilter(action));
	}

	public void sendDiuPinBroadcast(Intent intent) {
		sendBroadcast(intent);
	}

	private class DiuPinBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDiuPinReceive(context, intent);
		}
	}

	public void showMsg(String msg) {
		DiuPinConfig.showMsg(msg);
	}

	/**
	 * Logs only in debug mode, tagged with the subclass name; String.valueOf turns null into
	 * "null".
	 */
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

	public View getLayoutView(int layoutId) {
		// Inflated without a parent, so the layout's root layout params are not applied until the
		// view is added somewhere.
		return getLayoutInflater().inflate(layoutId, null);
	}

	public void goTargetActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** Opens a user's page. */
	public void goUserInfo(int uid) {
		Intent intent = new Intent(this, UserInfoDataActivity.class);
		intent.putExtra(UserInfoDataActivity.USER_ID, uid);
		startActivity(intent);
	}

	public void goTargetAndFinish(Class<?> cls) {
		goTargetActivity(cls);
		// not the subclass's finish(): the splash's own finish() opens the next screen again
		super.finish();
	}

	public void goBack(View view) {
		finish();
	}

	/** Runs on the main thread, whichever thread calls it. */
	public void postDelayed(Runnable runnable, long delayMillis) {
		mHandler.postDelayed(runnable, delayMillis);
	}

	public boolean checkNetState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	 */
	public int DipToPx(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Does nothing when no view has focus.
	 */
	public void hideInputMethod() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** A TextWatcher whose users override only afterTextChanged. */
	public static abstract class SimpleTextChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
