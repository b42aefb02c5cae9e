/*
 * A progress dialog with a text line and a progress bar using the `MyDialog` style. It can block
 * back presses and tell a listener when it is shown or cancelled. Its views are created in
 * `onCreate`, which runs on the first `show`, so text setters need the dialog to have been shown.
 */
package com.lorvinex.diupin.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

public class DiuPinProgressDialog extends Dialog {

	private TextView mtextDescription;
	private ProgressBar mProgressBar;
	private boolean isBackPressed = false;
	private OnDialogListener mListener;

	BaseActivity mContext;

	public DiuPinProgressDialog(BaseActivity context) {
		super(context, R.style.MyDialog);
		mContext = context;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed while the dialog is showing.
		return isShowing();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_view);
		mtextDescription = (TextView) findViewById(R.id.progressDescription);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * Shows the dialog and returns it so setters can be chained after the views exist.
	 */
	public DiuPinProgressDialog DialogCreate() {
		show();
		return this;

	}

	/**
	 * Passing true makes the back key do nothing; false lets it cancel the dialog.
	 */
	public void setEnbleBack(boolean isEnble) {
		isBackPressed = isEnble;
	}

	@Override
	public void onBackPressed() {
		if (!isBackPressed) {
			super.onBackPressed();

		}
	

	}

	@Override
	public void dismiss() {
		// Skips the close when the dialog is not showing, so repeated dismiss calls do nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		if (mListener != null) {
			mListener.onShow(mtextDescription, mProgressBar);
		}
	}

	public void setMessage(String msg) {
		if (msg != null) {
			mtextDescription.setText(msg);

		}
	}

	public DiuPinProgressDialog setText(String msg) {
		setType(msg);
		return this;
	}

	/**
	 * Also makes the progress bar visible. It fails if called before the first `show`, since the
	 * views are still null then.
	 */
	public DiuPinProgressDialog setType(String msg) {
		mProgressBar.setVisibility(View.VISIBLE);
		mtextDescription.setText(msg);
		return this;
	}

	@Override
	public void cancel() {
		// The listener is told after the dialog has been cancelled.
		super.cancel();
		if (mListener != null) {
			mListener.onCancel(mtextDescription, mProgressBar);
		}
		
	}

	public void setOnDialogListener(OnDialogListener listener) {
		mListener = listener;
	}

	public interface OnDialogListener {
		void onShow(TextView text, ProgressBar progressBar);

		void onCancel(TextView text, ProgressBar progressBar);
	}
}
