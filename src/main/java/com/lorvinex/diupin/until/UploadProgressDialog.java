/*
 * Modal dialog that shows upload progress on a round progress bar, with a title and a close
 * button. Its views are looked up in onCreate, which runs on the first show, so setMaxSize,
 * setCurSize and setTitle need the dialog to have been shown. Every dismissal, whether from the
 * close button or from a caller, first notifies the OnCloseListent.
 */
package com.lorvinex.diupin.until;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.view.RoundProgressBar;

public class UploadProgressDialog extends Dialog{

	RoundProgressBar roundProgressBar;
	TextView titleText;
	View closeBtn;
	OnCloseListent mOnCloseListent;
	boolean isSetMax;
	public interface OnCloseListent{
		void onClose();
	}
	public String tag;
	private  Context mContext;
	public UploadProgressDialog(Context context) {
		super(context,R.style.lorvinexDialogBg);
		mContext = context;
	}

	public void setTag(String tag){
		this.tag = tag;
	}

	public String getTag(){
		return tag;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch while the dialog is showing.
		return isShowing();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_dialog_layout);
		roundProgressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
		titleText = (TextView)findViewById(R.id.titleText);
		closeBtn = findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setMaxSize(long max){
		// Only the first call sets the maximum; later calls are ignored, so the total stays fixed
		// for this dialog.
		if(!isSetMax){
			isSetMax = true;
			roundProgressBar.setMax(max);
		}
		
	}
	
	
	
	public void setCurSize(long curSize){
		roundProgressBar.setProgress(curSize);
	}
	
	
	/**
	 * Overloads Dialog.setTitle for String arguments and writes into the layout's own title view.
	 */
	public void setTitle(String title){
		titleText.setText(title);
	}

	@Override
	public void show() {
		super.show();
	}
	
	public void setOnCloseListener(OnCloseListent l){
		mOnCloseListent = l;
	}
	
	@Override
	public void dismiss() {
		if(mOnCloseListent != null)
			mOnCloseListent.onClose();
		super.dismiss();
	}
	
}
