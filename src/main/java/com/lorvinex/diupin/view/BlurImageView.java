/*
 * An ImageView that can show a blurred copy of any bitmap it is given. When blurring is on, the
 * bitmap is shrunk so its longer side is at most 100 pixels. It is then blurred off the UI thread
 * by `BlurNative` with a radius scaled by the same factor, and the result is posted back to the
 * view. When blurring is off, the bitmap is shown unchanged.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvinex.diupin.R;

import de.greenrobot.event.util.AsyncExecutor;

/**
 * [A ImageView can do blur effects]
 */
public class BlurImageView extends ImageView {
	private static final int MAX_RADIUS = 30;
	private static final int TARGET_SIZE = 100;

	private Bitmap mOriginalBtp;
	private Bitmap mBlurBtp;

	private boolean isBlur = true;

	public BlurImageView(Context context) {
		super(context);
		init(null, 0);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.BlurImageView, defStyle, 0);
		// Styled attribute index 0 sets blurring and defaults to on.
		boolean isBlur = a.getBoolean(0, true);
		setBlur(isBlur);
		a.recycle();
	}

	public void setBlur(boolean isBlur) {
		this.isBlur = isBlur;
	}

	public boolean isBlur() {
		return isBlur;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The original is kept in all cases, while only the blurred copy reaches the view when
		// blurring is on.
		mOriginalBtp = bitmap;
		if (isBlur)
			doBlur(bitmap);
		else
			super.setImageBitmap(mOriginalBtp);
	}

	private void doBlur(Bitmap bitmap) {
		AsyncExecutor.create().execute(new DoBlurTask(bitmap));
	}

	private class DoBlurTask implements AsyncExecutor.RunnableEx {
		private Bitmap mBitmap;

		public DoBlurTask(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		@Override
		public void run() throws Exception {
			float scale = 1.0f;
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			float maxSide = Math.max(width, height);
			// Example: a 400x200 bitmap gives scale 0.25, a 100x50 copy and a radius of
			// (int)(30*0.25)=7. Bitmaps of 100 pixels or less keep scale 1 and radius 30.
			if (maxSide > TARGET_SIZE)
				scale = TARGET_SIZE / maxSide;

			Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap,
					(int) (width * scale), (int) (height * scale), false);
			mBlurBtp = BlurNative.doBlurBitmap(bitmap,
					(int) (MAX_RADIUS * scale));
			// The blur runs on a background thread, so the result is handed to the view through
			// `post` to set it on the UI thread.
			BlurImageView.this.post(new Runnable() {

				@Override
				public void run() {
					BlurImageView.super.setImageBitmap(mBlurBtp);
				}
			});
		}
	}
}
