/*
 * Fills the task explanation dialog's title, detail text, two buttons and divider from the given
 * source, and unbind sets the same five fields back to null.
 */
package com.lorvinex.diupin.gift;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class GiftListActivity$TaskDescriptionDialogFragment$$ViewBinder<T extends com.lorvinex.diupin.gift.GiftListActivity.TaskDescriptionDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The source here is the dialog's inflated root view, which onCreateView passes in.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tv_detail, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.btn_get_it, "field 'mGotitBtn'");
    target.mGotitBtn = finder.castView(view, R.id.btn_get_it, "field 'mGotitBtn'");
    view = finder.findRequiredView(source, R.id.btn_go_ahead, "field 'mGoaheadBtn'");
    target.mGoaheadBtn = finder.castView(view, R.id.btn_go_ahead, "field 'mGoaheadBtn'");
    // The divider is stored as a plain View, so no cast is needed; onCreateView only toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mDescription = null;
    target.mGotitBtn = null;
    target.mGoaheadBtn = null;
    target.mDivider = null;

  }
}
