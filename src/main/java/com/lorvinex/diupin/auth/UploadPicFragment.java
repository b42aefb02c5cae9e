/*
 * A fragment of the auth activity that collects a name, an ID number of at least 18 characters and
 * three pictures, then submits them. Each upload button records its slot in isWhatSelect and opens
 * the activity's picture menu; the chosen file comes back through onActivityResult to
 * setImagePath, which loads a preview and stores the local path in that slot. On confirm, the
 * slots are uploaded one after another (slot 0, then uploadImage for slot 1, then uploadWorkImage
 * for slot 2), and sendEmit posts the resulting URLs. check() reruns after each text or picture
 * change so the confirm button is enabled only when everything is filled.
 */
package com.lorvinex.diupin.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.AuthInfo;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.ImagePhotos;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.http.LorviNexUrl;
import com.lorvinex.diupin.image.LocalImageThread;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.XyUploadFile;

import java.io.File;

public class UploadPicFragment extends BaseFragment {
	ImageView imageView1;
	Button uploadBtn1;
	ImageView imageView2;
	Button uploadBtn2;
	Button uploadBtn3;
	ImageView imageView3;
	Button comfinBtn;
	EditText nameEditText;
	EditText idEditText;
	View gobackBtn;
	int width;
	int height;
	AutnActivity autnActivity;
	/**
	 * Slot (0 to 2) that the next picked picture fills; it is read when the preview finishes
	 * loading, not when the picture is picked, so a later button press before then redirects the
	 * result.
	 */
	int isWhatSelect = 0;
	/**
	 * Each entry keeps the local file in path and the uploaded URL in pic; the entries are created
	 * in initView before any listener can read them.
	 */
	ImagePhotos[] imagePaths = new ImagePhotos[3];
	/** 文本框的监听 */
	TextWatcher chechTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The return value is ignored here; the call only updates whether the confirm button
			// is enabled.
			check();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_uploadpic;
	}

	@Override
	protected void initialize() {
		autnActivity = (AutnActivity) baseActivity;

		// The screen width is later used as the decode width for picture previews.
		DisplayMetrics metric = new DisplayMetrics();
		autnActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
	}

	@Override
	protected void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		uploadBtn1 = (Button) findViewById(R.id.uploadBtn1);

		imageView2 = (ImageView) findViewById(R.id.imageView2);
		uploadBtn2 = (Button) findViewById(R.id.uploadBtn2);

		uploadBtn3 = (Button) findViewById(R.id.uploadBtn3);
		imageView3 = (ImageView) findViewById(R.id.imageView3);

		comfinBtn = (Button) findViewById(R.id.comfinBtn);
		nameEditText = (EditText) findViewById(R.id.nameEditText);
		idEditText = (EditText) findViewById(R.id.idEditText);
		gobackBtn = findViewById(R.id.gobackBtn);

		imagePaths[0] = new ImagePhotos();
		imagePaths[1] = new ImagePhotos();
		imagePaths[2] = new ImagePhotos();

		gobackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autnActivity.hideInputMethod();
				autnActivity.finish();
			}
		});

		uploadBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWhatSelect = 0;
				autnActivity.selectPicMenu.show();
			}
		});

		uploadBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWhatSelect = 1;
				autnActivity.selectPicMenu.show();
			}
		});

		uploadBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWhatSelect = 2;
				autnActivity.selectPicMenu.show();
			}
		});

		comfinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes before validation, so an offline tap only shows a
				// message.
				if (!baseActivity.checkNetState()) {
					baseActivity.showMsg("网络连接断开,请重试");
					return;
				}
				if (check()) {
					baseActivity.progressDialog.DialogCreate().show();
					// A path that is already an http URL skips its upload, and the slot's pic is
					// left as it was.
					if (LorviNexUrl.isHttp(imagePaths[0].getPath())) {
						uploadImage();
					} else {
						XyUploadFile xyUploadFile1 = new XyUploadFile(imagePaths[0].getPath());
						xyUploadFile1.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

							@Override
							public void onUploadComplete(String path) {
								imagePaths[0].setPic(path);
								debugInfo("url 0 = " + path);
								uploadImage();
							}

							@Override
							public void onUploadFailed() {
								baseActivity.progressDialog.dismiss();
								baseActivity.showMsg("图片上传失败");
							}
						});
						// Completion starts the next slot's upload, so the three uploads never
						// overlap.
						xyUploadFile1.excute(Thread.MIN_PRIORITY);
					}
				}
			}
		});

		nameEditText.addTextChangedListener(chechTextWatcher);
		idEditText.addTextChangedListener(chechTextWatcher);
	}

	/**
	 * Second step of the upload chain. On failure it dismisses the dialog and stops, and slot 0
	 * keeps the URL it already received.
	 */
	public void uploadImage() {
		if (!LorviNexUrl.isHttp(imagePaths[1].getPath())) {
			XyUploadFile xyUploadFile = new XyUploadFile(imagePaths[1].getPath());
			xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

				@Override
				public void onUploadComplete(String path) {
					imagePaths[1].setPic(path);
					debugInfo("url 1 = " + path);
					uploadWorkImage();
				}

				@Override
				public void onUploadFailed() {
					baseActivity.progressDialog.dismiss();
					baseActivity.showMsg("图片上传失败");
				}
			});
			xyUploadFile.excute(Thread.MIN_PRIORITY);
			return;
		}
		uploadWorkImage();
	}

	/**
	 * Last upload step; sendEmit runs only after slot 2 is either already a URL or uploaded
	 * successfully.
	 */
	public void uploadWorkImage() {

		if (LorviNexUrl.isHttp(imagePaths[2].getPath())) {
			sendEmit();
		} else {
			XyUploadFile xyUploadFile = new XyUploadFile(imagePaths[2].getPath());
			xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

				@Override
				public void onUploadComplete(String path) {
					imagePaths[2].setPic(path);
					debugInfo("url 2 = " + path);
					sendEmit();
				}

				@Override
				public void onUploadFailed() {
					baseActivity.progressDialog.dismiss();
					baseActivity.showMsg("图片上传失败");
				}
			});
			xyUploadFile.excute(Thread.MIN_PRIORITY);
		}
	}

	/**
	 * Disables the button first so every early false return leaves it disabled. For example, a
	 * trimmed ID of 17 characters fails, while 18 or more passes; all three slot paths must be
	 * non-empty before it re-enables and returns true.
	 */
	public boolean check() {
		boolean ture = false;
		comfinBtn.setEnabled(false);
		if (nameEditText.getText().toString().trim().length() == 0) {
			return ture;
		}
		if (idEditText.getText().toString().trim().length() < 18) {
			return ture;
		}

		if (TextUtils.isEmpty(imagePaths[0].getPath())) {
			return ture;
		}

		if (TextUtils.isEmpty(imagePaths[1].getPath())) {
			return ture;
		}

		if (TextUtils.isEmpty(imagePaths[2].getPath())) {
			return ture;
		}
		comfinBtn.setEnabled(true);
		return true;
	}

	public void setImagePath(final String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		// Any name containing ".gif" is rejected, not just a trailing extension.
		if (fileName.indexOf(".gif") != -1) {
			baseActivity.showMsg("暂不支持GIF动态");
			return;
		}
		File file = new File(fileName);
		debugInfo("fileName = " + file.length());
		// The limit is 5 × 1024 × 1024 = 5,242,880 bytes.
		if (file.length() > 1024 * 1024 * 5) {
			baseActivity.showMsg("图片大小超过5M");
			return;
		}
		// The preview is decoded at full screen width and 150 dp high.
		int h = (int) BitmapCondense.DIPtoPX(baseActivity, 150);
		LocalImageThread loadImage = new LocalImageThread(fileName, width, h);
		loadImage.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {

			@Override
			public void UIUpdate(String imagePath, final Bitmap bm, ImageView imageView) {
				if (isWhatSelect == 0) {
					// The slot's path changes only once the preview is ready, so a file whose
					// preview never loads is never stored.
					imagePaths[0].setId(0);
					imagePaths[0].setPath(fileName);
					imageView1.setImageBitmap(bm);
				} else if (isWhatSelect == 1) {
					imagePaths[1].setId(0);
					imagePaths[1].setPath(fileName);
					imageView2.setImageBitmap(bm);
				} else if (isWhatSelect == 2) {
					imagePaths[2].setId(0);
					imagePaths[2].setPath(fileName);
					imageView3.setImageBitmap(bm);
				}
				check();
			}
		});
		loadImage.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 with data carries a gallery path in the "path" extra; otherwise
		// RESULT_OK means a camera shot whose file name the picture menu holds. Any other result
		// is ignored.
		if (resultCode == 2 && data != null) {
			debugInfo("相册选择" + data.getStringExtra("path"));
			setImagePath(data.getStringExtra("path"));
		} else {
			if (resultCode == Activity.RESULT_OK) {
				debugInfo("拍照之后" + autnActivity.selectPicMenu.getFileImageName());
				setImagePath(autnActivity.selectPicMenu.getFileImageName());
			}
		}
	}

	public void sendEmit() {
		// Sends the trimmed text fields and the three uploaded URLs in slot order.
		UserHttpManage.getInstance().recruitAngle(nameEditText.getText().toString().trim(),
				idEditText.getText().toString().trim(), imagePaths[0].getPic(), imagePaths[1].getPic(),
				imagePaths[2].getPic(), new OnHttpResponseListener() {

					@Override
					public void onSucces(Object obj, boolean cache) {
						baseActivity.progressDialog.dismiss();
						BaseEntity baseEntity = (BaseEntity) obj;
						// Any s other than 1 shows the server's error text and leaves the user on
						// this screen.
						if (baseEntity.getS() != 1) {
							baseActivity.showMsg(baseEntity.getErr_str());
						} else {
							// On success it sets status 0 with an empty failure message on the
							// status fragment, then switches to fragment 2.
							AuthInfo.D angleResultD = new AuthInfo.D();
							angleResultD.setStatus(0);
							angleResultD.setFail_msg("");
							autnActivity.statusFragment.setStatus(angleResultD);
							autnActivity.addFragment(2);
						}
					}

					@Override
					public void onNetDisconnect() {
						// A disconnect or error only closes the dialog, with no message shown.
						baseActivity.progressDialog.dismiss();
					}

					@Override
					public void onError(String msg) {
						baseActivity.progressDialog.dismiss();
					}
				});
	}

}
