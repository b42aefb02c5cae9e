/*
 * Binds the views of the user page layout into the matching fields of a UserFragment and later
 * clears them. bind resolves each id against source through the Finder, casts the view to the
 * field's type and assigns it. unbind nulls the same fields. UserFragment relies on that:
 * initUserView treats a null mUserHead as the sign that the views are gone and returns early.
 */
package com.lorvinex.diupin.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.view.RoundImageView;

/**
 * The type parameter lets the same binder serve UserFragment or any subclass, since only fields
 * declared on UserFragment are assigned.
 */
public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, here the fragment's root view passed to
   * ButterKnife.bind. Each field takes two steps: findRequiredView looks up the id and fails if it
   * is absent, then castView converts the result to the field's declared type. The quoted text
   * names the field so a failure says which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its field right after
    // it is found.
    View view;
    // mUserHead is assigned first and nulled first, and UserFragment checks it to tell whether
    // views are still bound.
    view = finder.findRequiredView(source, R.id.iv_user_head, "field 'mUserHead'");
    // castView infers its return type from the assignment target, so this cast is to
    // RoundImageView.
    target.mUserHead = finder.castView(view, R.id.iv_user_head, "field 'mUserHead'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.tv_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.parent_header, "field 'mParentHeader'");
    target.mParentHeader = finder.castView(view, R.id.parent_header, "field 'mParentHeader'");
    view = finder.findRequiredView(source, R.id.tv_video_num, "field 'mVideoNum'");
    target.mVideoNum = finder.castView(view, R.id.tv_video_num, "field 'mVideoNum'");
    view = finder.findRequiredView(source, R.id.tv_video, "field 'mVideo'");
    target.mVideo = finder.castView(view, R.id.tv_video, "field 'mVideo'");
    view = finder.findRequiredView(source, R.id.parent_video, "field 'mParentVideo'");
    target.mParentVideo = finder.castView(view, R.id.parent_video, "field 'mParentVideo'");
    view = finder.findRequiredView(source, R.id.tv_follow_num, "field 'mFollowNum'");
    target.mFollowNum = finder.castView(view, R.id.tv_follow_num, "field 'mFollowNum'");
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'mFollow'");
    target.mFollow = finder.castView(view, R.id.tv_follow, "field 'mFollow'");
    view = finder.findRequiredView(source, R.id.parent_follow, "field 'mParentFollow'");
    target.mParentFollow = finder.castView(view, R.id.parent_follow, "field 'mParentFollow'");
    view = finder.findRequiredView(source, R.id.tv_fans_num, "field 'mFansNum'");
    target.mFansNum = finder.castView(view, R.id.tv_fans_num, "field 'mFansNum'");
    view = finder.findRequiredView(source, R.id.tv_fans, "field 'mFans'");
    target.mFans = finder.castView(view, R.id.tv_fans, "field 'mFans'");
    view = finder.findRequiredView(source, R.id.parent_fans, "field 'mParentFans'");
    target.mParentFans = finder.castView(view, R.id.parent_fans, "field 'mParentFans'");
    view = finder.findRequiredView(source, R.id.parent_play_history, "field 'mParentPlayHistory'");
    target.mParentPlayHistory = finder.castView(view, R.id.parent_play_history, "field 'mParentPlayHistory'");
    view = finder.findRequiredView(source, R.id.parent_my_collection, "field 'mParentMyCollection'");
    target.mParentMyCollection = finder.castView(view, R.id.parent_my_collection, "field 'mParentMyCollection'");
    view = finder.findRequiredView(source, R.id.parent_my_comment, "field 'mParentMyComment'");
    target.mParentMyComment = finder.castView(view, R.id.parent_my_comment, "field 'mParentMyComment'");
    // The id tv_comment_count fills mCommentDot; UserFragment only switches that view's
    // visibility, as an unread-comment marker.
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'mCommentDot'");
    target.mCommentDot = finder.castView(view, R.id.tv_comment_count, "field 'mCommentDot'");
    view = finder.findRequiredView(source, R.id.parent_ad_income, "field 'mParentAdIncome'");
    target.mParentAdIncome = finder.castView(view, R.id.parent_ad_income, "field 'mParentAdIncome'");
    view = finder.findRequiredView(source, R.id.parent_my_wallet, "field 'mParentMyWallet'");
    target.mParentMyWallet = finder.castView(view, R.id.parent_my_wallet, "field 'mParentMyWallet'");
    view = finder.findRequiredView(source, R.id.parent_setting, "field 'mParentSetting'");
    target.mParentSetting = finder.castView(view, R.id.parent_setting, "field 'mParentSetting'");
    view = finder.findRequiredView(source, R.id.parent_feedback, "field 'mParentFeedback'");
    target.mParentFeedback = finder.castView(view, R.id.parent_feedback, "field 'mParentFeedback'");
    view = finder.findRequiredView(source, R.id.parent_new_activity, "field 'mParentNewActivity'");
    target.mParentNewActivity = finder.castView(view, R.id.parent_new_activity, "field 'mParentNewActivity'");
    view = finder.findRequiredView(source, R.id.tv_new_activity_dot, "field 'mNewActivityDot'");
    target.mNewActivityDot = finder.castView(view, R.id.tv_new_activity_dot, "field 'mNewActivityDot'");
    // UserFragment hides or shows the parent of this button, so the login and register buttons
    // appear and disappear as a group.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn'");
    target.mLoginBtn = finder.castView(view, R.id.btn_login, "field 'mLoginBtn'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mRegisterBtn'");
    target.mRegisterBtn = finder.castView(view, R.id.btn_register, "field 'mRegisterBtn'");
    view = finder.findRequiredView(source, R.id.parent_diupin_college, "field 'mParentDpCollege'");
    target.mParentDpCollege = finder.castView(view, R.id.parent_diupin_college, "field 'mParentDpCollege'");
    view = finder.findRequiredView(source, R.id.parent_score, "field 'mParentScore'");
    target.mParentScore = finder.castView(view, R.id.parent_score, "field 'mParentScore'");
    view = finder.findRequiredView(source, R.id.tv_my_score, "field 'mMyScore'");
    target.mMyScore = finder.castView(view, R.id.tv_my_score, "field 'mMyScore'");
    // Bound like every other field, so the layout must contain webLayout or bind fails.
    view = finder.findRequiredView(source, R.id.webLayout, "field 'webLayout'");
    target.webLayout = finder.castView(view, R.id.webLayout, "field 'webLayout'");
    // Declared as ViewGroup here, so the view only has to be some kind of container.
    view = finder.findRequiredView(source, R.id.parent_num, "field 'mNumParent'");
    target.mNumParent = finder.castView(view, R.id.parent_num, "field 'mNumParent'");
  }

  /**
   * Clears every field that bind set, so the fragment keeps no views after its view is destroyed.
   * Any late callback then sees null fields and has to check for them.
   */
  @Override public void unbind(T target) {
    target.mUserHead = null;
    target.mUserName = null;
    target.mParentHeader = null;
    target.mVideoNum = null;
    target.mVideo = null;
    target.mParentVideo = null;
    target.mFollowNum = null;
    target.mFollow = null;
    target.mParentFollow = null;
    target.mFansNum = null;
    target.mFans = null;
    target.mParentFans = null;
    target.mParentPlayHistory = null;
    target.mParentMyCollection = null;
    target.mParentMyComment = null;
    target.mCommentDot = null;
    target.mParentAdIncome = null;
    target.mParentMyWallet = null;
    target.mParentSetting = null;
    target.mParentFeedback = null;
    target.mParentNewActivity = null;
    target.mNewActivityDot = null;
    target.mLoginBtn = null;
    target.mRegisterBtn = null;
    target.mParentDpCollege = null;
    target.mParentScore = null;
    target.mMyScore = null;
    target.webLayout = null;
    target.mNumParent = null;
  }
}
