/*
 * Fills the first change-phone step's five view fields from an inflated view tree and clears them
 * again, in ButterKnife's ViewBinder form. bind looks up each id with findRequiredView, which
 * fails with an error naming the field when the id is absent, then casts the view to the field's
 * type. unbind nulls the same five fields, so the fragment keeps no views after its own view is
 * gone.
 */
package com.lorvinex.diupin.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class ChangePhoneActivity$FristStepFragment$$ViewBinder<T extends ChangePhoneActivity.FristStepFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted field name is used only in the error message when the lookup or cast fails.
        view = finder.findRequiredView(source, R.id.btn_go_back, "field 'mGobackBtn'");
        target.mGobackBtn = (ImageButton) finder.castView(view, R.id.btn_go_back, "field 'mGobackBtn'");
        view = finder.findRequiredView(source, R.id.btn_next_step, "field 'mNextStepBtn'");
        target.mNextStepBtn = (TextView) finder.castView(view, R.id.btn_next_step, "field 'mNextStepBtn'");
        view = finder.findRequiredView(source, R.id.tv_current_phone, "field 'mCurrentPhone'");
        target.mCurrentPhone = (TextView) finder.castView(view, R.id.tv_current_phone, "field 'mCurrentPhone'");
        view = finder.findRequiredView(source, R.id.et_new_phone, "field 'mInputPhone'");
        target.mInputPhone = (EditText) finder.castView(view, R.id.et_new_phone, "field 'mInputPhone'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'mInputPwd'");
        target.mInputPwd = (EditText) finder.castView(view, R.id.et_password, "field 'mInputPwd'");
    }

    @Override
    public void unbind(T target) {
        // Reached through ButterKnife.unbind in the fragment's onDestroyView; code touching these
        // fields afterwards sees null.
        target.mGobackBtn = null;
        target.mNextStepBtn = null;
        target.mCurrentPhone = null;
        target.mInputPhone = null;
        target.mInputPwd = null;
    }
}
