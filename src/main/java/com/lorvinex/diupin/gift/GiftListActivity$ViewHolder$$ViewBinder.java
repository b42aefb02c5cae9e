/*
 * Fills a gift row holder from its row view: two clickable cell containers, then an image, a name
 * and a points label for each cell, and the end-of-list text. unbind clears all nine fields.
 */
package com.lorvinex.diupin.gift;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class GiftListActivity$ViewHolder$$ViewBinder<T extends com.lorvinex.diupin.gift.GiftListActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both cell containers stay plain Views, because the adapter only sets their click listener,
    // visibility and tag.
    view = finder.findRequiredView(source, R.id.first, "field 'mFirstItem'");
    target.mFirstItem = view;
    view = finder.findRequiredView(source, R.id.second, "field 'mSecondItem'");
    target.mSecondItem = view;
    // Each cell's image, name and points views are cast to their field types, so a layout with
    // another view type at one of these ids fails here rather than later in the adapter.
    view = finder.findRequiredView(source, R.id.iv_first_gift_image, "field 'mFirstImage'");
    target.mFirstImage = finder.castView(view, R.id.iv_first_gift_image, "field 'mFirstImage'");
    view = finder.findRequiredView(source, R.id.tv_first_gift_name, "field 'mFirstGiftName'");
    target.mFirstGiftName = finder.castView(view, R.id.tv_first_gift_name, "field 'mFirstGiftName'");
    view = finder.findRequiredView(source, R.id.tv_first_gift_score, "field 'mFirstScore'");
    target.mFirstScore = finder.castView(view, R.id.tv_first_gift_score, "field 'mFirstScore'");
    view = finder.findRequiredView(source, R.id.iv_second_gift_image, "field 'mSecondImage'");
    target.mSecondImage = finder.castView(view, R.id.iv_second_gift_image, "field 'mSecondImage'");
    view = finder.findRequiredView(source, R.id.tv_second_gift_name, "field 'mSecondGiftName'");
    target.mSecondGiftName = finder.castView(view, R.id.tv_second_gift_name, "field 'mSecondGiftName'");
    view = finder.findRequiredView(source, R.id.tv_second_gift_score, "field 'mSecondScore'");
    target.mSecondScore = finder.castView(view, R.id.tv_second_gift_score, "field 'mSecondScore'");
    // The end text is bound in every row, but initItems shows it only on the last row.
    view = finder.findRequiredView(source, R.id.tv_end_text, "field 'mEndText'");
    target.mEndText = finder.castView(view, R.id.tv_end_text, "field 'mEndText'");
  }

  @Override public void unbind(T target) {
    target.mFirstItem = null;
    target.mSecondItem = null;
    target.mFirstImage = null;
    target.mFirstGiftName = null;
    target.mFirstScore = null;
    target.mSecondImage = null;
    target.mSecondGiftName = null;
    target.mSecondScore = null;
    target.mEndText = null;

  }
}
