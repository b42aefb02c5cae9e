/*
 * Fills each view field of a row ViewHolder in the video list by finding the view with the
 * matching id inside the row and casting it to the field's type, and nulls the same fields on
 * unbind. The ViewHolder constructor triggers bind once per inflated row, so every id here must
 * exist in that row layout. Each description string names the field it belongs to, so a lookup
 * failure points at that field.
 */
package com.lorvinex.diupin.userData;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class MyVideoActivity$MyVideoListFragment$ViewHolder$$ViewBinder<T extends com.lorvinex.diupin.userData.MyVideoActivity.MyVideoListFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view passed to ButterKnife.bind in the ViewHolder constructor. Every lookup
   * below is required, so a row missing any of these ids fails at bind time rather than leaving a
   * null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.tv_duration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.tv_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.tv_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.iv_income_icon, "field 'mIncomeIcon'");
    target.mIncomeIcon = finder.castView(view, R.id.iv_income_icon, "field 'mIncomeIcon'");
    view = finder.findRequiredView(source, R.id.tv_income_text, "field 'mIncomeText'");
    target.mIncomeText = finder.castView(view, R.id.tv_income_text, "field 'mIncomeText'");
    view = finder.findRequiredView(source, R.id.iv_view_icon, "field 'mViewIcon'");
    target.mViewIcon = finder.castView(view, R.id.iv_view_icon, "field 'mViewIcon'");
    view = finder.findRequiredView(source, R.id.tv_view_text, "field 'mViewText'");
    target.mViewText = finder.castView(view, R.id.tv_view_text, "field 'mViewText'");
    view = finder.findRequiredView(source, R.id.iv_comment_icon, "field 'mCommentIcon'");
    target.mCommentIcon = finder.castView(view, R.id.iv_comment_icon, "field 'mCommentIcon'");
    view = finder.findRequiredView(source, R.id.tv_comment_text, "field 'mCommentText'");
    target.mCommentText = finder.castView(view, R.id.tv_comment_text, "field 'mCommentText'");
    view = finder.findRequiredView(source, R.id.iv_laud_icon, "field 'mLaudIcon'");
    target.mLaudIcon = finder.castView(view, R.id.iv_laud_icon, "field 'mLaudIcon'");
    view = finder.findRequiredView(source, R.id.tv_laud_text, "field 'mLaudText'");
    target.mLaudText = finder.castView(view, R.id.tv_laud_text, "field 'mLaudText'");
    // The offline reason text is looked up like the others, even on rows where the adapter hides
    // its parent container; hiding does not remove the view, so the lookup still succeeds.
    view = finder.findRequiredView(source, R.id.tv_offline_reasion, "field 'mOfflineReasion'");
    target.mOfflineReasion = finder.castView(view, R.id.tv_offline_reasion, "field 'mOfflineReasion'");
    // The income and play-count buttons are plain View fields, so they are stored without
    // castView; the adapter only sets click listeners on them.
    view = finder.findRequiredView(source, R.id.btn_income, "field 'mIncomeBtn'");
    target.mIncomeBtn = view;
    view = finder.findRequiredView(source, R.id.btn_play_count, "field 'mPlayCountBtn'");
    target.mPlayCountBtn = view;
    view = finder.findRequiredView(source, R.id.iv_text_icon, "field 'mTextIcon'");
    target.mTextIcon = finder.castView(view, R.id.iv_text_icon, "field 'mTextIcon'");
  }

  /**
   * Clears the same sixteen fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mDuration = null;
    target.mContent = null;
    target.mTime = null;
    target.mIncomeIcon = null;
    target.mIncomeText = null;
    target.mViewIcon = null;
    target.mViewText = null;
    target.mCommentIcon = null;
    target.mCommentText = null;
    target.mLaudIcon = null;
    target.mLaudText = null;
    target.mOfflineReasion = null;
    target.mIncomeBtn = null;
    target.mPlayCountBtn = null;
    target.mTextIcon = null;
  }
}
