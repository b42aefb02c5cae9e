/*
 * Copies views from a layout into the fields of a LoginActivity and clears them again. bind looks
 * up each of the eleven views by its resource id in source, casts it to the field's type and
 * stores it on the target. unbind sets the same eleven fields to null. bind must run before the
 * activity touches these fields, and after unbind they stay null until bind runs again.
 */
package com.lorvinex.diupin.login_register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

/**
 * The type parameter lets the same binder fill a LoginActivity or any subclass of it, because only
 * the fields declared in LoginActivity are touched.
 */
public class LoginActivity$$ViewBinder<T extends com.lorvinex.diupin.login_register.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, so a missing id fails the whole bind instead of
   * leaving a field null. The quoted text names the field in that failure. The reused local view
   * only carries each lookup into its cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phoneEditText, "field 'phoneEditText'");
    target.phoneEditText = (EditText) finder.castView(view, R.id.phoneEditText, "field 'phoneEditText'");
    view = finder.findRequiredView(source, R.id.passEditText, "field 'passEditText'");
    target.passEditText = (EditText) finder.castView(view, R.id.passEditText, "field 'passEditText'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton'");
    target.loginButton = (Button) finder.castView(view, R.id.loginButton, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.regiterBtn, "field 'regiterBtn'");
    target.regiterBtn = (TextView) finder.castView(view, R.id.regiterBtn, "field 'regiterBtn'");
    view = finder.findRequiredView(source, R.id.forgetPassText, "field 'forgetPassText'");
    target.forgetPassText = (TextView) finder.castView(view, R.id.forgetPassText, "field 'forgetPassText'");
    view = finder.findRequiredView(source, R.id.loginQQLayout, "field 'loginQQLayout'");
    target.loginQQLayout = (LinearLayout) finder.castView(view, R.id.loginQQLayout, "field 'loginQQLayout'");
    view = finder.findRequiredView(source, R.id.loginWeixinLayout, "field 'loginWeixinLayout'");
    target.loginWeixinLayout = (LinearLayout) finder.castView(view, R.id.loginWeixinLayout, "field 'loginWeixinLayout'");
    view = finder.findRequiredView(source, R.id.loginWeiboLayout, "field 'loginWeiboLayout'");
    target.loginWeiboLayout = (LinearLayout) finder.castView(view, R.id.loginWeiboLayout, "field 'loginWeiboLayout'");
    view = finder.findRequiredView(source, R.id.btn_clear_phone, "field 'mClearPhone'");
    target.mClearPhone = (ImageView) finder.castView(view, R.id.btn_clear_phone, "field 'mClearPhone'");
    view = finder.findRequiredView(source, R.id.btn_clear_password, "field 'mClearPassword'");
    target.mClearPassword = (ImageView) finder.castView(view, R.id.btn_clear_password, "field 'mClearPassword'");
    view = finder.findRequiredView(source, R.id.btn_pwd_state, "field 'mPwdStateBtn'");
    target.mPwdStateBtn = (ImageView) finder.castView(view, R.id.btn_pwd_state, "field 'mPwdStateBtn'");
  }

  /**
   * Drops all eleven references set in bind, in the same order, so the activity no longer holds
   * views from the layout.
   */
  @Override public void unbind(T target) {
    target.phoneEditText = null;
    target.passEditText = null;
    target.loginButton = null;
    target.regiterBtn = null;
    target.forgetPassText = null;
    target.loginQQLayout = null;
    target.loginWeixinLayout = null;
    target.loginWeiboLayout = null;
    target.mClearPhone = null;
    target.mClearPassword = null;
    target.mPwdStateBtn = null;
  }
}
