/*
 * Callback for list scroll positions, tagged with the page reporting them.
 */
package com.lorvinex.diupin.userData;

import android.widget.AbsListView;

public interface HeaderScrollListener {
	void onHeaderScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition);
}
