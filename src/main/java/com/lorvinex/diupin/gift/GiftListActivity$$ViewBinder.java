/*
 * Connects the gift activity's header widgets to its fields. bind looks up each id in the given
 * source, casts the view to the field's type and stores it, and unbind clears the same fields. The
 * quoted field name is what the lookup reports when a view is missing or has the wrong type.
 */
package com.lorvinex.diupin.gift;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class GiftListActivity$$ViewBinder<T extends com.lorvinex.diupin.gift.GiftListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_goback, "field 'mGoBackBtn'");
    target.mGoBackBtn = finder.castView(view, R.id.btn_goback, "field 'mGoBackBtn'");
    view = finder.findRequiredView(source, R.id.tv_totle_score, "field 'mTotleScore'");
    target.mTotleScore = finder.castView(view, R.id.tv_totle_score, "field 'mTotleScore'");
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'mSignInBtn'");
    target.mSignInBtn = finder.castView(view, R.id.btn_sign_in, "field 'mSignInBtn'");
    view = finder.findRequiredView(source, R.id.tv_score_direction, "field 'mDirectionBtn'");
    target.mDirectionBtn = finder.castView(view, R.id.tv_score_direction, "field 'mDirectionBtn'");
    view = finder.findRequiredView(source, R.id.tv_taday_increase_score, "field 'mTadayIncreaseScore'");
    target.mTadayIncreaseScore = finder.castView(view, R.id.tv_taday_increase_score, "field 'mTadayIncreaseScore'");
    view = finder.findRequiredView(source, R.id.exchange_report_container, "field 'mExchangeRpContainer'");
    target.mExchangeRpContainer = finder.castView(view, R.id.exchange_report_container, "field 'mExchangeRpContainer'");
    // The six task cells are gathered in this fixed order, so index 0 is the watch cell and index
    // 5 the report cell. refreshHeader fills them by task position and treats the parent of index
    // 3 as the second row.
    target.mTaskViews = ButterKnife.Finder.arrayOf(
        (ViewGroup) finder.findRequiredView(source, R.id.parent_watch, "field 'mTaskViews'"),
        (ViewGroup) finder.findRequiredView(source, R.id.parent_comment, "field 'mTaskViews'"),
        (ViewGroup) finder.findRequiredView(source, R.id.parent_share, "field 'mTaskViews'"),
        (ViewGroup) finder.findRequiredView(source, R.id.parent_publish, "field 'mTaskViews'"),
        (ViewGroup) finder.findRequiredView(source, R.id.parent_feedback, "field 'mTaskViews'"),
        (ViewGroup) finder.findRequiredView(source, R.id.parent_report, "field 'mTaskViews'"));
  }

  /**
   * Drops every reference that bind set, including the task array, so the target no longer holds
   * the header views.
   */
  @Override public void unbind(T target) {
    target.mGoBackBtn = null;
    target.mTotleScore = null;
    target.mSignInBtn = null;
    target.mDirectionBtn = null;
    target.mTadayIncreaseScore = null;
    target.mExchangeRpContainer = null;
    target.mTaskViews = null;

  }
}
