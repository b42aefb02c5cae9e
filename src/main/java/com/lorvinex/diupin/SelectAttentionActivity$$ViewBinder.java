/*
 * Binds the three views that SelectAttentionActivity declares with @Bind to its fields, looking
 * each one up by id and casting it to the field's type; findRequiredView fails if an id is missing
 * from the layout.
 */
package com.lorvinex.diupin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.view.SelectAttentionView;

public class SelectAttentionActivity$$ViewBinder<T extends com.lorvinex.diupin.SelectAttentionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attention_view, "field 'mSelectAttentionView'");
    target.mSelectAttentionView = finder.castView(view, R.id.attention_view, "field 'mSelectAttentionView'");
    view = finder.findRequiredView(source, R.id.tv_jump, "field 'mJumpToNext'");
    target.mJumpToNext = finder.castView(view, R.id.tv_jump, "field 'mJumpToNext'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mFinishBtn'");
    target.mFinishBtn = finder.castView(view, R.id.btn_finish, "field 'mFinishBtn'");
  }

  /**
   * Clears the references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mSelectAttentionView = null;
    target.mJumpToNext = null;
    target.mFinishBtn = null;
  }
}
