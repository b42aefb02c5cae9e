/*
 * Views user 2's page as the logged-in user 3. It waits for both the name and the video list,
 * counting videos through the HeaderViewListAdapter's wrapped adapter so that header rows are left
 * out. It then presses follow and checks the backend's follow list and the button text in turn.
 * Last, it checks that the share button opens a popup window.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDataActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void anotherUsersPageShowsTheirVideosAndFollowsThem() throws Exception {
		TestBackend.login("13800000003", "pass1234");
		// This screen reads its target id from a plain "userId" extra rather than from a constant.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoDataActivity.class).putExtra("userId", 2);
		UserInfoDataActivity activity = Robolectric.buildActivity(UserInfoDataActivity.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.userName);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		TestBackend.idleUntil(() -> "Ben".equals(name.getText().toString())
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		// The stats line shows one fan and two videos; the two matches the wrapped adapter's count
		// above.
		assertEquals("粉丝1  |  视频2个", ((TextView) activity.findViewById(R.id.fansPlayNumText)).getText().toString());

		TextView follow = (TextView) activity.findViewById(R.id.attentionText);
		assertEquals("+ 关注", follow.getText().toString());
		follow.performClick();
		// First the backend must record that 3 follows 2, then the label must switch to the
		// followed text.
		TestBackend.idleUntil(() -> backend.server().state().following(3).contains(2));
		TestBackend.idleUntil(() -> "已关注".equals(follow.getText().toString()));

		activity.findViewById(R.id.shareBtn).performClick();
		// The share button's popup is found through the application shadow's latest popup window.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
