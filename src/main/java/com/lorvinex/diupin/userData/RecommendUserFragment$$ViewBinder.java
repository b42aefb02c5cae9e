/*
 * Binds the recommend-user fragment's views. bind looks up each required view by resource id in
 * the source and stores it on the target's fields, and unbind clears the same fields so the
 * fragment drops its view references.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class RecommendUserFragment$$ViewBinder<T extends com.lorvinex.diupin.userData.RecommendUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, so a layout missing any of these ids breaks binding.
    view = finder.findRequiredView(source, R.id.iv_cycle, "field 'mCycle'");
    target.mCycle = finder.castView(view, R.id.iv_cycle, "field 'mCycle'");
    view = finder.findRequiredView(source, R.id.parent_next_batch, "field 'mParentNextBatch'");
    target.mParentNextBatch = finder.castView(view, R.id.parent_next_batch, "field 'mParentNextBatch'");
    view = finder.findRequiredView(source, R.id.btn_follow_all, "field 'mFollowAllBtn'");
    target.mFollowAllBtn = finder.castView(view, R.id.btn_follow_all, "field 'mFollowAllBtn'");
    view = finder.findRequiredView(source, R.id.parent_first_line, "field 'mFirstLine'");
    target.mFirstLine = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.parent_second_line, "field 'mSecondLine'");
    target.mSecondLine = (android.view.View) view;
    // The list runs from first to sixth item, and refreshUsers relies on that order to pair cell i
    // with the i-th user of the current page.
    target.mUserItemViewList = ButterKnife.Finder.listOf(
        finder.<android.view.ViewGroup>findRequiredView(source, R.id.first_item, "field 'mUserItemViewList'"), 
        finder.<android.view.ViewGroup>findRequiredView(source, R.id.second_item, "field 'mUserItemViewList'"), 
        finder.<android.view.ViewGroup>findRequiredView(source, R.id.third_item, "field 'mUserItemViewList'"), 
        finder.<android.view.ViewGroup>findRequiredView(source, R.id.fourth_item, "field 'mUserItemViewList'"), 
        finder.<android.view.ViewGroup>findRequiredView(source, R.id.fifth_item_item, "field 'mUserItemViewList'"), 
        finder.<android.view.ViewGroup>findRequiredView(source, R.id.sixth_item, "field 'mUserItemViewList'"));
  }

  @Override
  public void unbind(T target) {
    // Once these fields are cleared, the fragment's network callbacks detect the unbound state by
    // finding mFollowAllBtn null.
    target.mCycle = null;
    target.mParentNextBatch = null;
    target.mFollowAllBtn = null;
    target.mFirstLine = null;
    target.mSecondLine = null;
    target.mUserItemViewList = null;
  }
}
