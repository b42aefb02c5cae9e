/*
 * Fills a row ViewHolder's six fields from the row view passed as source. Each view is looked up
 * by id as required and cast to its field's type. unbind sets every field back to null, so the
 * holder no longer references that row's views.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class FollowOrFansListActivity$ViewHolder$$ViewBinder<T extends com.lorvinex.diupin.userData.FollowOrFansListActivity.ViewHolder>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string names the field in the error that ButterKnife raises when the id
		// is absent from the row layout.
		view = finder.findRequiredView(source, R.id.iv_head, "field 'mHead'");
		target.mHead = finder.castView(view, R.id.iv_head, "field 'mHead'");
		view = finder.findRequiredView(source, R.id.btn_follow, "field 'mFollowBtn'");
		target.mFollowBtn = finder.castView(view, R.id.btn_follow, "field 'mFollowBtn'");
		view = finder.findRequiredView(source, R.id.iv_btn_icon, "field 'mBtnIcon'");
		target.mBtnIcon = finder.castView(view, R.id.iv_btn_icon, "field 'mBtnIcon'");
		view = finder.findRequiredView(source, R.id.tv_btn_text, "field 'mBtnText'");
		target.mBtnText = finder.castView(view, R.id.tv_btn_text, "field 'mBtnText'");
		view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
		target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
		view = finder.findRequiredView(source, R.id.tv_sign, "field 'mSign'");
		target.mSign = finder.castView(view, R.id.tv_sign, "field 'mSign'");
	}

	@Override
	public void unbind(T target) {
		target.mHead = null;
		target.mFollowBtn = null;
		target.mBtnIcon = null;
		target.mBtnText = null;
		target.mName = null;
		target.mSign = null;
	}
}
