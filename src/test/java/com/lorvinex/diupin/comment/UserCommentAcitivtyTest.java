/*
 * Tests UserCommentAcitivty over one seeded thread: user 2 wrote comment 1, and user 1 replied
 * with comment 3. As user 1 the screen lists that user's own comment. As user 2, with an unread
 * type-1 push stored locally, it lists the reply and clears the unread count. rows renders the
 * data rows of each visible fragment's list and joins their texts, so the assertions can search
 * them whatever tab is shown.
 */
package com.lorvinex.diupin.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.sql.model.PushModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCommentAcitivtyTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/** The texts of the shown list's rows, or "" while it is empty. */
	private static String rows(UserCommentAcitivty activity) {
		StringBuilder sb = new StringBuilder();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getView() != null) {
				ListView list = (ListView) f.getView().findViewById(R.id.listView);
				// The ListView has header or footer views, so its adapter is a
				// HeaderViewListAdapter; the wrapped adapter counts only data rows.
				ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					// Rows are built through getView with no recycled view rather than read from
					// the screen, so rows outside the visible area are included.
					texts(adapter.getView(i, null, list), sb);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Appends the text of every TextView in a row depth-first, each followed by '|'. An empty
	 * TextView still adds a '|', so any row at all makes the result non-empty.
	 */
	private static void texts(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void myCommentsAndTheRepliesToMineAreListedAndAnUnreadReplyOpensAndClearsThem() throws Exception {
		// Ben (2) wrote comment 1; Ada (1) answered it with comment 3.
		TestBackend.login("13800000001", "pass1234");
		UserCommentAcitivty mine = Robolectric.setupActivity(UserCommentAcitivty.class);
		TestBackend.idleUntil(() -> !rows(mine).isEmpty());
		assertTrue(rows(mine).contains("He never leaves it."));

		// Switches to user 2 within the same test; the PushModel below is keyed by this user's id.
		TestBackend.login("13800000002", "pass1234");
		PushModel pushes = new PushModel(mine, DiuPinConfig.getUserId());
		PushMessage reply = new PushMessage();
		// One unread push of type 1 is stored before the screen opens. getUnreadCount(1) reads the
		// same type after the screen has loaded, when it must be 0.
		reply.setType(1);
		reply.setUnreadNum(1);
		pushes.insertMessage(reply);
		UserCommentAcitivty theirs = Robolectric.setupActivity(UserCommentAcitivty.class);
		TestBackend.idleUntil(() -> !rows(theirs).isEmpty());
		assertTrue(rows(theirs).contains("He never leaves it."));
		assertEquals(0, pushes.getUnreadCount(1));
	}
}
