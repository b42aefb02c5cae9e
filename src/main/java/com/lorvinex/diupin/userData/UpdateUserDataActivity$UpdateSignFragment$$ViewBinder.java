/*
 * Attaches the back button, the confirm view, the signature field and the counter text from the
 * signature fragment's root view to its fields, and unbind sets all four back to null. The ids
 * gobackBtn and confimBtn are the same as in the name fragment, so both layouts must define them.
 * A missing id or a wrong view type fails with the quoted field text.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class UpdateUserDataActivity$UpdateSignFragment$$ViewBinder<T extends com.lorvinex.diupin.userData.UpdateUserDataActivity.UpdateSignFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gobackBtn, "field 'mGobackBtn'");
    target.mGobackBtn = finder.castView(view, R.id.gobackBtn, "field 'mGobackBtn'");
    view = finder.findRequiredView(source, R.id.confimBtn, "field 'mConfimBtn'");
    target.mConfimBtn = finder.castView(view, R.id.confimBtn, "field 'mConfimBtn'");
    view = finder.findRequiredView(source, R.id.et_sign, "field 'mInputSign'");
    target.mInputSign = finder.castView(view, R.id.et_sign, "field 'mInputSign'");
    view = finder.findRequiredView(source, R.id.tv_input_count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.tv_input_count, "field 'mCount'");
  }

  @Override public void unbind(T target) {
    target.mGobackBtn = null;
    target.mConfimBtn = null;
    target.mInputSign = null;
    target.mCount = null;
  }
}
