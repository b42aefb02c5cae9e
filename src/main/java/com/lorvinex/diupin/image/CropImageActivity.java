/*
 * Decodes the picture once at a reduced sample size, shows it, and on confirm writes a cropped and
 * scaled copy into the xyCache folder as a timestamped JPEG. The result code is 1, not RESULT_OK,
 * so callers test for RESULT_CROPPED. A picture that cannot be decoded closes the page with a
 * message and the default cancelled result.
 */
package com.lorvinex.diupin.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.file.RootFile;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片: shows the picture at the "path" extra and, on confirm, crops it (to its centre square
 * when "maintainAspectRatio" is set) into a new JPEG; the result is code 1 with its "path".
 */
public class CropImageActivity extends BaseActivity {
	public static final int RESULT_CROPPED = 1;
	private static final int MAX_SIDE = 640;
	private Bitmap mBitmap;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_crop_image;
	}

	@Override
	protected void initialize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		String path = getIntent().getStringExtra("path");
		// With inJustDecodeBounds set this decode only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Halves until the longer side is at most twice MAX_SIDE: for 4000 px, 4000 and 2000
		// exceed 1280 but 1000 does not, so inSampleSize is 4. When the file cannot be read the
		// sizes are not positive, the loop ends at once and the next decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void initView() {
		if (mBitmap == null) {
			showMsg("图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.cropImage)).setImageBitmap(mBitmap);
		findViewById(R.id.cropConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
	}

	private void crop() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		Bitmap cropped = mBitmap;
		if (getIntent().getBooleanExtra("maintainAspectRatio", false)) {
			int side = Math.min(w, h);
			// Centre square: 1000 x 600 gives side 600 and origin (200, 0).
			cropped = Bitmap.createBitmap(mBitmap, (w - side) / 2, (h - side) / 2, side, side);
		}
		// Scales so the longer side is exactly MAX_SIDE: 1000 x 750 gives scale 0.64 and 640 x
		// 480.
		if (Math.max(cropped.getWidth(), cropped.getHeight()) > MAX_SIDE) {
			float scale = (float) MAX_SIDE / Math.max(cropped.getWidth(), cropped.getHeight());
			cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale),
					Math.round(cropped.getHeight() * scale), true);
		}
		// A timestamped name keeps earlier crops from being overwritten.
		File out = new File(RootFile.getXyCacheFiles(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			// JPEG quality 90 out of 100.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
		} catch (Exception e) {
			// On a write failure the page stays open, so the user can confirm again.
			showMsg("图片保存失败");
			return;
		}
		setResult(RESULT_CROPPED, new Intent().putExtra("path", out.getAbsolutePath()));
		finish();
	}
}
