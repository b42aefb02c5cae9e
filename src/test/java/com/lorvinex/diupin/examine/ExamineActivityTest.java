/*
 * Drives the review screen against the test backend: a logged-in user approves one waiting post,
 * rejects the next, then accepts the dialog that follows. pageWith polls the main looper through
 * TestBackend.idleUntil until the ViewSwitcher's current page shows the expected text. Each click
 * therefore lands on the right post even though pages load asynchronously. The checks read the
 * server's state, where the approve button leaves status 1 and the reject button status 2, and
 * confirm that the dialog's positive button starts SelectSendActivity and finishes the screen.
 */
package com.lorvinex.diupin.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.send.SelectSendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamineActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/** Waits for the shown page to hold the post whose text ends so, and returns the page. */
	private static View pageWith(ExamineActivity activity, String text) throws Exception {
		// The switcher swaps pages as posts are judged, so the current view is read afresh on each
		// poll rather than once.
		ViewSwitcher pages = activity.findViewById(R.id.container_data);
		TestBackend.idleUntil(() -> {
			View page = pages.getCurrentView();
			// A page may not exist before the first load, so a null page counts as not ready
			// instead of failing.
			TextView content = page == null ? null : page.findViewById(R.id.contentText);
			return content != null && content.getText().toString().endsWith(text);
		});
		return pages.getCurrentView();
	}

	@Test
	public void judgesEachWaitingPostThenOffersToPostOne() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		ExamineActivity activity = Robolectric.setupActivity(ExamineActivity.class);

		pageWith(activity, "Soup for a cold evening.").findViewById(R.id.good_btn).performClick();
		pageWith(activity, "A cat on the piano.").findViewById(R.id.bad_btn).performClick();
		// The checks below read server state directly, so the test first waits for the dialog that
		// follows the last judgement.
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

		// Posts 4 and 5 are the ones judged above: status 1 for the approved post, 2 for the
		// rejected one.
		assertEquals(1, backend.server().state().posts.get(4).status);
		assertEquals(2, backend.server().state().posts.get(5).status);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(SelectSendActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
