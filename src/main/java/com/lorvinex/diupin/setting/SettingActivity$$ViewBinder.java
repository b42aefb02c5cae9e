/*
 * Connects SettingActivity's ten view fields to the views in its layout, and disconnects them
 * again. For each view, bind looks it up by id through the finder, which works over whatever
 * source object is passed, then casts it to the field's declared type. unbind clears the same ten
 * fields so the activity no longer holds its views.
 */
package com.lorvinex.diupin.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class SettingActivity$$ViewBinder<T extends com.lorvinex.diupin.setting.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and its error
    // message reports the quoted field name. castView catches a mismatch between the view and the
    // field type in the same way.
    view = finder.findRequiredView(source, R.id.parent_account_safe, "field 'mParentAccountSafe'");
    target.mParentAccountSafe = finder.castView(view, R.id.parent_account_safe, "field 'mParentAccountSafe'");
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mCacheSize'");
    target.mCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'mCacheSize'");
    view = finder.findRequiredView(source, R.id.parent_cache, "field 'mParentCache'");
    target.mParentCache = finder.castView(view, R.id.parent_cache, "field 'mParentCache'");
    view = finder.findRequiredView(source, R.id.cb_push, "field 'mPushCb'");
    target.mPushCb = finder.castView(view, R.id.cb_push, "field 'mPushCb'");
    view = finder.findRequiredView(source, R.id.parent_push, "field 'mParentPush'");
    target.mParentPush = finder.castView(view, R.id.parent_push, "field 'mParentPush'");
    view = finder.findRequiredView(source, R.id.cb_video_wifi, "field 'mVideoWifiCb'");
    target.mVideoWifiCb = finder.castView(view, R.id.cb_video_wifi, "field 'mVideoWifiCb'");
    view = finder.findRequiredView(source, R.id.parent_video_wifi, "field 'mParentVideoWifi'");
    target.mParentVideoWifi = finder.castView(view, R.id.parent_video_wifi, "field 'mParentVideoWifi'");
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'mVersionName'");
    target.mVersionName = finder.castView(view, R.id.tv_version_name, "field 'mVersionName'");
    view = finder.findRequiredView(source, R.id.parent_check_update, "field 'mParentCheckUpdate'");
    target.mParentCheckUpdate = finder.castView(view, R.id.parent_check_update, "field 'mParentCheckUpdate'");
    view = finder.findRequiredView(source, R.id.btn_longout, "field 'mLogoutBtn'");
    target.mLogoutBtn = finder.castView(view, R.id.btn_longout, "field 'mLogoutBtn'");
  }

  @Override public void unbind(T target) {
    // Every field assigned in bind must be cleared here too; a field added to one method but not
    // the other would either keep a view alive or never be set.
    target.mParentAccountSafe = null;
    target.mCacheSize = null;
    target.mParentCache = null;
    target.mPushCb = null;
    target.mParentPush = null;
    target.mVideoWifiCb = null;
    target.mParentVideoWifi = null;
    target.mVersionName = null;
    target.mParentCheckUpdate = null;
    target.mLogoutBtn = null;
  }
}
