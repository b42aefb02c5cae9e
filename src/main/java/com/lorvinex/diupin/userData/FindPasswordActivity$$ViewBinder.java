/*
 * Binds five views of a FindPasswordActivity to its fields by resource id and clears them again.
 * bind looks up each view in source, fails if it is absent, casts it to the field's declared type
 * and stores it on target. unbind sets the same five fields back to null so the activity no longer
 * holds the views.
 */
package com.lorvinex.diupin.userData;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_clear_phone, "field 'mClearPhoneBtn'");
    target.mClearPhoneBtn = finder.castView(view, R.id.btn_clear_phone, "field 'mClearPhoneBtn'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mInputPhone'");
    target.mInputPhone = finder.castView(view, R.id.et_phone, "field 'mInputPhone'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mGetCodeBtn'");
    target.mGetCodeBtn = finder.castView(view, R.id.btn_get_code, "field 'mGetCodeBtn'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'mInputCode'");
    target.mInputCode = finder.castView(view, R.id.et_code, "field 'mInputCode'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextBtn'");
    target.mNextBtn = finder.castView(view, R.id.btn_next, "field 'mNextBtn'");
  }

  /**
   * Nulls exactly the fields that bind assigned; a field added to bind must be cleared here too.
   */
  @Override public void unbind(T target) {
    target.mClearPhoneBtn = null;
    target.mInputPhone = null;
    target.mGetCodeBtn = null;
    target.mInputCode = null;
    target.mNextBtn = null;
  }
}
