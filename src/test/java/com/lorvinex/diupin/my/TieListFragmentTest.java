/*
 * Checks that the logged-in user's own post row in the first tab of TiesActivity shows a delete
 * control, and that confirming its dialog removes that post. The check covers both the list and
 * the backend's stored posts.
 */
package com.lorvinex.diupin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TieListFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/** One's own post rows offer delete instead of the menu; it asks first, then the post is gone. */
	@Test
	public void deletesOnesOwnPostAfterConfirming() throws Exception {
		TestBackend.login("13800000002", "pass1234");
		TiesActivity activity = Robolectric.setupActivity(TiesActivity.class);
		ListView list = activity.fragmentAdapter.getFragment(0).getView().findViewById(R.id.tie_list);
		// The adapter holds one more row than the user's two published posts, so this waits for
		// three rows and later for two.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2 + 1);

		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.deleteImage).getVisibility());
		// On one's own row the menu button brings up the delete confirmation. Only its positive
		// button goes on to remove the post.
		row.findViewById(R.id.menuBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2);

		// Holds the backend state's monitor while reading its post map, so the read sees a settled
		// map. Post 2 is the row just deleted.
		synchronized (backend.server().state()) {
			assertTrue(!backend.server().state().posts.containsKey(2));
		}
	}
}
