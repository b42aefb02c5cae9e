/*
 * Fills the second change-phone step's five view fields from an inflated view tree and clears them
 * again, in ButterKnife's ViewBinder form. Each id is looked up with findRequiredView, which fails
 * with an error naming the field if the id is absent, then cast to the field's declared type, so
 * et_phone must be a TextView and btn_confirm a Button. unbind nulls the same five fields so no
 * views outlive the fragment's own view.
 */
package com.lorvinex.diupin.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class ChangePhoneActivity$SecondStepFragment$$ViewBinder<T extends ChangePhoneActivity.SecondStepFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // btn_go_back also exists in the first step, but each binder searches only its own
        // fragment's tree.
        view = finder.findRequiredView(source, R.id.btn_go_back, "field 'mGoBackBtn'");
        target.mGoBackBtn = (ImageButton) finder.castView(view, R.id.btn_go_back, "field 'mGoBackBtn'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mInputPhone'");
        target.mInputPhone = (TextView) finder.castView(view, R.id.et_phone, "field 'mInputPhone'");
        view = finder.findRequiredView(source, R.id.et_code, "field 'mInputCode'");
        target.mInputCode = (EditText) finder.castView(view, R.id.et_code, "field 'mInputCode'");
        view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mGetCodeBtn'");
        target.mGetCodeBtn = (TextView) finder.castView(view, R.id.btn_get_code, "field 'mGetCodeBtn'");
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn'");
        target.mConfirmBtn = (Button) finder.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'");
    }

    @Override
    public void unbind(T target) {
        // Called from the fragment's onDestroyView; pending network callbacks test these fields
        // for null to know the step was left.
        target.mGoBackBtn = null;
        target.mInputPhone = null;
        target.mInputCode = null;
        target.mGetCodeBtn = null;
        target.mConfirmBtn = null;
    }
}
