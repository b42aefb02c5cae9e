/*
 * Wires FollowOrFansListActivity's title, list and empty-view fields to views found by id in the
 * source, with each lookup required. unbind clears all three.
 */
package com.lorvinex.diupin.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvinex.diupin.R;

public class FollowOrFansListActivity$$ViewBinder<T extends com.lorvinex.diupin.userData.FollowOrFansListActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.follow_list_view, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.follow_list_view, "field 'mListView'");
		// mEmptyView is a plain View, so it is assigned without castView.
		view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
		target.mEmptyView = view;
	}

	@Override
	public void unbind(T target) {
		target.mTitle = null;
		target.mListView = null;
		target.mEmptyView = null;
	}
}
