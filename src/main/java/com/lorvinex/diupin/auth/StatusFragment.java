/*
 * Shows one verification result from an AuthInfo.D, choosing the image, texts and retry button
 * visibility by its status: -1, 1, or anything else. The status may arrive before or after the
 * views exist. setStatus tries initData at once, and initView applies it again once the views are
 * found. The retry button sends the host AutnActivity back to page 1.
 */
package com.lorvinex.diupin.auth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.AuthInfo;

public class StatusFragment extends BaseFragment {
	AuthInfo.D angleResultD;
	Button reComfinBtn;
	TextView faildText;
	TextView faildStatusText;
	TextView angleTitle;
	String title;
	ImageView angleStatusImage;
	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(AuthInfo.D angleResultD) {
		this.angleResultD = angleResultD;
		// Before initView runs, the view fields are still null, so initData throws. The exception
		// is caught here and initView applies the stored status later.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_status;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		reComfinBtn = (Button) findViewById(R.id.reComfinBtn);
		faildText = (TextView) findViewById(R.id.faildText);
		faildStatusText = (TextView) findViewById(R.id.faildStatusText);
		angleStatusImage = (ImageView) findViewById(R.id.angleStatusImage);
		reComfinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutnActivity) baseActivity).addFragment(1);
			}
		});
		if (angleResultD != null) {
			initData();
		}
	}

	public void initData() {
		// Status -1 shows fail_msg and the retry button, and 1 hides the button. Any other value
		// hides both the button and faildText.
		if (angleResultD.getStatus() == -1) {
			angleStatusImage.setImageResource(R.drawable.angle_status_faild);
			faildStatusText.setText("审核失败");
			faildText.setText(angleResultD.getFail_msg());
			reComfinBtn.setVisibility(View.VISIBLE);
		} else if (angleResultD.getStatus() == 1) {
			angleStatusImage.setImageResource(R.drawable.angle_status_comple);
			faildText.setText("恭喜您！您的实名认证已通过");
			reComfinBtn.setVisibility(View.GONE);
			faildText.setVisibility(View.VISIBLE);
			faildStatusText.setText("审核通过");
		} else {
			angleStatusImage.setImageResource(R.drawable.angle_status_ing);
			faildStatusText.setText("您的实名认证资料已提交，请等待工作人员审核。");
			reComfinBtn.setVisibility(View.GONE);
			faildText.setVisibility(View.GONE);
		}
	}
}
