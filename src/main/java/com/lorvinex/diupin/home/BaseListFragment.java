/*
 * Gives list tabs empty hooks for first show, scroll-to-top and refresh, which subclasses override
 * as needed.
 */
package com.lorvinex.diupin.home;

import com.lorvinex.diupin.BaseFragment;

public abstract class BaseListFragment extends BaseFragment {

	public void setInit() {

	}

	public void goTop() {

	}

	public void referData() {

	}

}
