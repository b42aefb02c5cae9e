/*
 * Attaches the back button, the confirm view and the name field from the name fragment's root view
 * to its fields, and nulls them on unbind. Each lookup fails with the quoted field text when the
 * id is missing or the view can't be cast to the field's type.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class UpdateUserDataActivity$UpdateNameFragment$$ViewBinder<T extends com.lorvinex.diupin.userData.UpdateUserDataActivity.UpdateNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gobackBtn, "field 'mGobackBtn'");
    target.mGobackBtn = finder.castView(view, R.id.gobackBtn, "field 'mGobackBtn'");
    view = finder.findRequiredView(source, R.id.confimBtn, "field 'mConfimBtn'");
    target.mConfimBtn = finder.castView(view, R.id.confimBtn, "field 'mConfimBtn'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'mInputName'");
    target.mInputName = finder.castView(view, R.id.et_name, "field 'mInputName'");
  }

  @Override public void unbind(T target) {
    target.mGobackBtn = null;
    target.mConfimBtn = null;
    target.mInputName = null;
  }
}
