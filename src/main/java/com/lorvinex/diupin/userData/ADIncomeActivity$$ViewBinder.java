/*
 * Binds the five views that ADIncomeActivity uses into its fields, and clears them again. bind
 * looks up each required view by id from the source through the Finder and casts four of them to
 * their field types. unbind sets the same five fields to null so the activity no longer holds the
 * views.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class ADIncomeActivity$$ViewBinder<T extends ADIncomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so ButterKnife can report a missing id against that
    // field.
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_view, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_income_introduction, "field 'mIncomeIntroductionBtn'");
    target.mIncomeIntroductionBtn = finder.castView(view, R.id.btn_income_introduction, "field 'mIncomeIntroductionBtn'");
    view = finder.findRequiredView(source, R.id.btn_select_time, "field 'mSelectTimeBtn'");
    target.mSelectTimeBtn = finder.castView(view, R.id.btn_select_time, "field 'mSelectTimeBtn'");
    view = finder.findRequiredView(source, R.id.content_tab, "field 'mContentTab'");
    // mContentTab is declared as a plain View, so it needs no cast.
    target.mContentTab = view;
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mIncomeIntroductionBtn = null;
    target.mSelectTimeBtn = null;
    target.mContentTab = null;
  }
}
