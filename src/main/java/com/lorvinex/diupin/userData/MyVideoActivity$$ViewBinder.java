/*
 * Looks up each view that MyVideoActivity's annotated fields need in the bound source, assigns it
 * to the field, and clears those fields again on unbind. bind must run before the activity touches
 * any of these fields, and ButterKnife.bind(this) in MyVideoActivity.initView triggers it.
 */
package com.lorvinex.diupin.userData;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class MyVideoActivity$$ViewBinder<T extends com.lorvinex.diupin.userData.MyVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the layout has no view with
    // this id, and castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.parent_list_content, "field 'mContentListContainer'");
    target.mContentListContainer = finder.castView(view, R.id.parent_list_content, "field 'mContentListContainer'");
    view = finder.findRequiredView(source, R.id.tab_1, "field 'mTab1'");
    target.mTab1 = finder.castView(view, R.id.tab_1, "field 'mTab1'");
    view = finder.findRequiredView(source, R.id.tab_2, "field 'mTab2'");
    target.mTab2 = finder.castView(view, R.id.tab_2, "field 'mTab2'");
    view = finder.findRequiredView(source, R.id.tab_3, "field 'mTab3'");
    target.mTab3 = finder.castView(view, R.id.tab_3, "field 'mTab3'");
    view = finder.findRequiredView(source, R.id.parent_no_video, "field 'mNoVideoView'");
    target.mNoVideoView = finder.castView(view, R.id.parent_no_video, "field 'mNoVideoView'");
    view = finder.findRequiredView(source, R.id.btn_send_video, "field 'mSendVideoBtn'");
    target.mSendVideoBtn = finder.castView(view, R.id.btn_send_video, "field 'mSendVideoBtn'");
    view = finder.findRequiredView(source, R.id.tv_hint_text, "field 'mHintText'");
    target.mHintText = finder.castView(view, R.id.tv_hint_text, "field 'mHintText'");
    // mHasOfflineView is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.view_has_offline, "field 'mHasOfflineView'");
    target.mHasOfflineView = view;
  }

  /**
   * Setting every bound field back to null drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.mContentListContainer = null;
    target.mTab1 = null;
    target.mTab2 = null;
    target.mTab3 = null;
    target.mNoVideoView = null;
    target.mSendVideoBtn = null;
    target.mHintText = null;
    target.mHasOfflineView = null;
  }
}
