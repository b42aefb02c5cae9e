/*
 * Connects RegisterActivity's annotated view fields to the views of its layout. bind looks up each
 * required view by id in source, casts it to the field's type and assigns it to the target. The
 * quoted field name is what the finder reports if a view is missing or of the wrong type. unbind
 * clears the same nine fields so the activity stops holding the views. bind must run before any of
 * these fields is read, and both lists must stay matched with the @Bind fields.
 */
package com.lorvinex.diupin.login_register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_clear_phone, "field 'mClearPhoneBtn'");
    target.mClearPhoneBtn = finder.castView(view, R.id.btn_clear_phone, "field 'mClearPhoneBtn'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mInputPhone'");
    target.mInputPhone = finder.castView(view, R.id.et_phone, "field 'mInputPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'mInputCode'");
    target.mInputCode = finder.castView(view, R.id.et_code, "field 'mInputCode'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mGetCodeBtn'");
    target.mGetCodeBtn = finder.castView(view, R.id.btn_get_code, "field 'mGetCodeBtn'");
    view = finder.findRequiredView(source, R.id.btn_clear_password, "field 'mClearPasswordBtn'");
    target.mClearPasswordBtn = finder.castView(view, R.id.btn_clear_password, "field 'mClearPasswordBtn'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mInputPassword'");
    target.mInputPassword = finder.castView(view, R.id.et_password, "field 'mInputPassword'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mRegisterBtn'");
    target.mRegisterBtn = finder.castView(view, R.id.btn_register, "field 'mRegisterBtn'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'mAgreement'");
    target.mAgreement = finder.castView(view, R.id.tv_agreement, "field 'mAgreement'");
    view = finder.findRequiredView(source, R.id.btn_pwd_state, "field 'mPwdStateBtn'");
    target.mPwdStateBtn = finder.castView(view, R.id.btn_pwd_state, "field 'mPwdStateBtn'");
  }

  /**
   * Sets every field assigned in bind back to null, in the same order.
   */
  @Override public void unbind(T target) {
    target.mClearPhoneBtn = null;
    target.mInputPhone = null;
    target.mInputCode = null;
    target.mGetCodeBtn = null;
    target.mClearPasswordBtn = null;
    target.mInputPassword = null;
    target.mRegisterBtn = null;
    target.mAgreement = null;
    target.mPwdStateBtn = null;
  }
}
