/*
 * Checks the profile screen whose posts, shares and comments tabs share one ListView. Before
 * opening, the backend seed gets an extra share so that the shares tab has content. The activity
 * receives the uid and nickname in its intent. After each tab click the list reloads, so the test
 * polls shownPostId, which reads the first data row after the headers.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.DiuPinInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * The position equal to the header count is the first data row. While the list is empty the
	 * item is null and the method returns 0, so the waits below keep polling.
	 */
	private static int shownPostId(ListView list) {
		DiuPinInfo shown = (DiuPinInfo) list.getItemAtPosition(list.getHeaderViewsCount());
		return shown == null ? 0 : shown.getId();
	}

	@Test
	public void showsTheUserWithPostsSharesAndCommentsOnTheirTabs() throws Exception {
		// Ben shared Cleo's post 3; the seed has his comment on post 1.
		backend.server().state().postShares.put(3, new ArrayList<>(Arrays.asList(2)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class)
				.putExtra(UserDataActivity.EXTRA_UID, 2).putExtra(UserDataActivity.EXTRA_NICKNAME, "Ben");
		UserDataActivity activity = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		// Waits until the adapter holds at least one row beyond its headers and footers.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		assertEquals("Ben", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		// Each tab label carries its own count: one post, one share and one comment.
		assertEquals("帖子 1", ((TextView) activity.findViewById(R.id.tab1_text)).getText().toString());
		assertEquals("分享 1", ((TextView) activity.findViewById(R.id.tab2_text)).getText().toString());
		assertEquals("评论 1", ((TextView) activity.findViewById(R.id.tab3_text)).getText().toString());
		assertEquals(2, shownPostId(list));

		// The shares tab must show the shared post 3. The comments tab must then show post 1, the
		// post the seeded comment belongs to.
		activity.findViewById(R.id.tab2).performClick();
		TestBackend.idleUntil(() -> shownPostId(list) == 3);
		activity.findViewById(R.id.tab3).performClick();
		TestBackend.idleUntil(() -> shownPostId(list) == 1);
	}
}
