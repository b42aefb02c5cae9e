/*
 * Binds the eight views of the password screen onto the activity's package-private fields and
 * clears them again. bind looks up each id with findRequiredView and casts it to the field's
 * declared type with castView; unbind nulls the same fields so the activity keeps no view
 * references afterwards.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class ResettingPasswordActivity$$ViewBinder<T extends com.lorvinex.diupin.userData.ResettingPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted field text when the inflated layout lacks the id or the view
   * has another type, so every listed id must be present.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.btn_clear_password, "field 'mClearPasswordBtn'");
    target.mClearPasswordBtn = finder.castView(view, R.id.btn_clear_password, "field 'mClearPasswordBtn'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'mInputNewPwd'");
    target.mInputNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'mInputNewPwd'");
    view = finder.findRequiredView(source, R.id.btn_clear_confirm, "field 'mClearConfirmBtn'");
    target.mClearConfirmBtn = finder.castView(view, R.id.btn_clear_confirm, "field 'mClearConfirmBtn'");
    view = finder.findRequiredView(source, R.id.et_confirm_pwd, "field 'mInputConfirmPwd'");
    target.mInputConfirmPwd = finder.castView(view, R.id.et_confirm_pwd, "field 'mInputConfirmPwd'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn'");
    target.mConfirmBtn = finder.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'mInputOldPwd'");
    target.mInputOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'mInputOldPwd'");
    view = finder.findRequiredView(source, R.id.btn_clear_old_pwd, "field 'mClearOldPwdBtn'");
    target.mClearOldPwdBtn = finder.castView(view, R.id.btn_clear_old_pwd, "field 'mClearOldPwdBtn'");
  }

  /**
   * Clears exactly the fields that bind sets, so a view added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mClearPasswordBtn = null;
    target.mInputNewPwd = null;
    target.mClearConfirmBtn = null;
    target.mInputConfirmPwd = null;
    target.mConfirmBtn = null;
    target.mInputOldPwd = null;
    target.mClearOldPwdBtn = null;
  }
}
