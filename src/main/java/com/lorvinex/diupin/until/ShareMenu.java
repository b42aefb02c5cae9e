/*
 * Bottom-sheet menu that shares one DiupinShare item through the ShareAction builder, copies its
 * URL, or opens the report screen. getView inflates the layout and sends every button to one click
 * listener. That listener builds the share image, picks an action from the clicked view id, then
 * dismisses the menu. Share results come back through umShareListener, which can notify an
 * optional OnShareSuccess callback. setDiupinShare must be called before any button is tapped,
 * because every branch reads it.
 */
package com.lorvinex.diupin.until;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.detail.ReportActivity;
import com.lorvinex.diupin.view.BottomMenu.BottomBaseMenu;

public class ShareMenu extends BottomBaseMenu {

	View wxFriend;// 微信好友
	View wxPyq;// 微信朋友圈
	View qqFriend;// qq好友
	View qqZone;// qq空间

	View sinaWb;// 新浪微博

	View copy;//拷贝链接

	View report;// 汇报

	DiupinShare diupinShare;// 分享结点

	BaseActivity activity;

	/**
	 * Passed to UserHelper.isLogin when the report button is tapped.
	 */
	int requestCode;// 需管理相应界面的响应ID

	/**
	 * Read only in getView, so it has to be set before the layout is inflated to take effect.
	 */
	boolean isShowReport = true;// 默认显示汇报

	public ShareMenu(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public interface OnShareSuccess {
		void onSucc();
	}

	OnShareSuccess mOnShareSuccess;

	public void setOnShareSuccess(OnShareSuccess l) {
		mOnShareSuccess = l;
	}

	public void setDiupinShare(DiupinShare diupinShare) {
		this.diupinShare = diupinShare;
	}

	public void setIsShowReport(boolean isShowReport) {
		this.isShowReport = isShowReport;
	}

	@Override
	protected View getView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.share_menu_layout, null);

		wxFriend = view.findViewById(R.id.wxFriend);
		wxPyq = view.findViewById(R.id.wxPyq);
		qqFriend = view.findViewById(R.id.qqFriend);
		qqZone = view.findViewById(R.id.qqZone);
		sinaWb = view.findViewById(R.id.sinaWb);
		copy = view.findViewById(R.id.copy);
		report = view.findViewById(R.id.report);
		// INVISIBLE rather than GONE keeps the report slot's space in the layout, so the other
		// buttons keep their positions.
		if (isShowReport) {
			report.setVisibility(View.VISIBLE);
		} else {
			report.setVisibility(View.INVISIBLE);
		}
		wxFriend.setOnClickListener(onClickListener);
		wxPyq.setOnClickListener(onClickListener);
		qqFriend.setOnClickListener(onClickListener);
		qqZone.setOnClickListener(onClickListener);
		sinaWb.setOnClickListener(onClickListener);
		copy.setOnClickListener(onClickListener);
		report.setOnClickListener(onClickListener);
		return view;
	}

	@Override
	public void show() {
		super.show();
		// Logs statistics event "18" each time the menu is shown, after the base class has shown
		// it.
		StatService.onEvent(activity, "18",
				"eventLabel", 1);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the item has no image URL (null or empty), the bundled logo bitmap is shared
			// instead of a remote image.
			UMImage image ;
			if (TextUtils.isEmpty(diupinShare.getImageUrl())) {
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.diuping_logo);
				image = new UMImage(activity, bitmap);
			}else {
				image = new UMImage(activity, diupinShare.getImageUrl());
			}
			switch (v.getId()) {
			// The SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE, QQ and QZONE cases send the same title, text,
			// image and target URL; only the platform differs.
			case R.id.wxFriend:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)//回调监听器
						.withMedia(image)
						.withTitle(diupinShare.getTitle())
						.withText(diupinShare.getContent())
						.withTargetUrl(diupinShare.getUrl())
						.share();
				break;
			case R.id.wxPyq:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)//回调监听器
						.withMedia(image)
						.withTitle(diupinShare.getTitle())
						.withText(diupinShare.getContent())
						.withTargetUrl(diupinShare.getUrl())
						.share();
				break;
			case R.id.qqFriend:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
						.setCallback(umShareListener)//回调监听器
						.withText(diupinShare.getContent())
						.withMedia(image)
						.withTitle(diupinShare.getTitle())
						.withTargetUrl(diupinShare.getUrl())
						.share();
				break;
			case R.id.qqZone:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(umShareListener)//回调监听器
						.withText(diupinShare.getContent())
						.withMedia(image)
						.withTitle(diupinShare.getTitle())
						.withTargetUrl(diupinShare.getUrl())
						.share();
				break;
			case R.id.sinaWb:
				// SINA text has no title and is cut to its first 138 characters: a 200-character
				// content becomes characters 0 to 137, while a 50-character one is sent whole. It
				// is final because the image-loading listener below captures it.
				final String content ;
				int wbContentLength = 138;
				if (diupinShare.getContent().length() <= wbContentLength) {
					content = diupinShare.getContent().substring(0,diupinShare.getContent().length());
				}else {
					content = diupinShare.getContent().substring(0,wbContentLength);
				}
				// Without an image URL the logo is shared at once. With one, the remote image is
				// loaded first and the share starts only in onLoadingComplete, so nothing is
				// shared if loading fails or is cancelled.
				if (TextUtils.isEmpty(diupinShare.getImageUrl())) {
					new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
							.setCallback(umShareListener)//回调监听器
							.withText(content)
							.withMedia(image)
							.withTargetUrl(diupinShare.getUrl())
							.share();
				}else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.loadImage(diupinShare.getImageUrl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							// The loaded bitmap is shrunk to a third on each side before sharing;
							// for example, 900x600 becomes 300x200.
							UMImage image = new UMImage(activity, zoomImage(bitmap, bitmap.getWidth()/3,bitmap.getHeight()/3));
							new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
									.setCallback(umShareListener)//回调监听器
									.withText(content)
									.withMedia(image)
									.withTargetUrl(diupinShare.getUrl())
									.share();
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				}
				break;
			case R.id.copy:
				// Copies only the target URL, replacing whatever text the clipboard held.
				ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(diupinShare.getUrl());
				activity.showMsg("复制成功");
				break;
			case R.id.report:
				// If the login check fails, the early return skips dismiss(), so the menu stays on
				// screen.
				if (UserHelper.isLogin(activity, requestCode)) {
					Intent intent = new Intent(activity, ReportActivity.class);
					intent.putExtra("diupinID", diupinShare.getDpid());
					activity.startActivity(intent);
				}else {
					return;
				}
				break;
			}
			// Runs right after a share is started, so on the image-loading SINA path the menu is
			// already gone when the share actually begins.
			dismiss();
		}

	};

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The success toast and OnShareSuccess fire for every platform except SHARE_MEDIA.SMS,
			// while event "19" is logged for all results, SMS included.
			if(platform != SHARE_MEDIA.SMS){
				activity.showMsg("分享成功");
				if (mOnShareSuccess != null) {
					mOnShareSuccess.onSucc();
				}
			}
			StatService.onEvent(activity, "19",
					"eventLabel", 1);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	/***
	 * 图片的缩放方法
	 *
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
								   double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		// Each axis gets its own factor, target over source, so newWidth 300 on a 900-pixel width
		// gives about 0.333. If the two factors differ, the aspect ratio changes.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The full source rectangle is redrawn through the matrix, and filter true smooths the
		// result while downscaling.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,(int)height, matrix, true);
		return bitmap;
	}

	@Override
	protected int getInAnimation() {
		// Enter and exit animation resource ids handed to BottomBaseMenu.
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}
}
