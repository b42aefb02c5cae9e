/*
 * Fills the feedback screen's eight view fields from a view source through ButterKnife's Finder,
 * then clears them again. bind looks up each id with findRequiredView, whose quoted text names the
 * target field when it reports a missing view. castView then converts the view to the field's
 * declared type. unbind sets the same eight fields back to null so the activity stops holding the
 * views.
 */
package com.lorvinex.diupin.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The Finder receives the description string together with the id, and it names the field
        // in any report about this id.
        view = (View) finder.findRequiredView(source, R.id.reportText, "field 'reportText'");
        target.reportText = (TextView) finder.castView(view, R.id.reportText, "field 'reportText'");
        // reportLayout is declared as a plain View, so it is assigned without a castView step.
        view = (View) finder.findRequiredView(source, R.id.reportLayout, "field 'reportLayout'");
        target.reportLayout = view;
        view = (View) finder.findRequiredView(source, R.id.rent_complain_confirm, "field 'confimBtn'");
        target.confimBtn = (Button) finder.castView(view, R.id.rent_complain_confirm, "field 'confimBtn'");
        view = (View) finder.findRequiredView(source, R.id.rent_complain_content, "field 'mInputFbContent'");
        target.mInputFbContent = (EditText) finder.castView(view, R.id.rent_complain_content, "field 'mInputFbContent'");
        view = (View) finder.findRequiredView(source, R.id.et_contacts, "field 'mInputContacts'");
        target.mInputContacts = (EditText) finder.castView(view, R.id.et_contacts, "field 'mInputContacts'");
        // The three contact groups are cast only to ViewGroup; FeedBackActivity later reads child
        // 0 of each as an ImageView.
        view = (View) finder.findRequiredView(source, R.id.parent_phone_radio, "field 'mPhoneRadio'");
        target.mPhoneRadio = (ViewGroup) finder.castView(view, R.id.parent_phone_radio, "field 'mPhoneRadio'");
        view = (View) finder.findRequiredView(source, R.id.parent_weixin_radio, "field 'mWeixinRadio'");
        target.mWeixinRadio = (ViewGroup) finder.castView(view, R.id.parent_weixin_radio, "field 'mWeixinRadio'");
        view = (View) finder.findRequiredView(source, R.id.parent_qq_radio, "field 'mQQRadio'");
        target.mQQRadio = (ViewGroup) finder.castView(view, R.id.parent_qq_radio, "field 'mQQRadio'");
    }

    @Override
    public void unbind(T target) {
        target.reportText = null;
        target.reportLayout = null;
        target.confimBtn = null;
        target.mInputFbContent = null;
        target.mInputContacts = null;
        target.mPhoneRadio = null;
        target.mWeixinRadio = null;
        target.mQQRadio = null;
    }
}
