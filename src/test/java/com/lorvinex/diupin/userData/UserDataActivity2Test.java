/*
 * Opens the profile screen of seeded user 2 with no login and checks the name, the posts list and
 * tab switching. A second test adds ten posts and ten comments for that user and waits until both
 * lists have loaded. It then removes the user on the server, so the next page request is refused.
 * Each list's loading footer must then go back to its idle text.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.entity.DiuPinInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivity2Test {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void showsTheUserAndTheirPostsAndTurnsToTheOtherTabs() throws Exception {
		// Uid 2 is the seeded user whose name is checked as "Ben".
		Intent intent = new Intent().putExtra(UserDataActivity2.EXTRA_UID, 2);
		UserDataActivity2 activity = Robolectric.buildActivity(UserDataActivity2.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.tv_name);
		TestBackend.idleUntil(() -> "Ben".equals(name.getText().toString()));

		// The first fragment is taken to be the posts page, and its view is the ListView itself.
		PostListFragment posts = (PostListFragment) activity.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) posts.getView();
		// the spacer under the header, then Ben's published post
		TestBackend.idleUntil(() -> list.getAdapter().getCount() >= 2 && list.getAdapter().getItem(1) != null);
		// The first real item, past the spacer, is post 2.
		assertEquals(2, ((DiuPinInfo) list.getAdapter().getItem(1)).getId());
		assertEquals("帖子 1", ((TextView) activity.findViewById(R.id.tab1_text)).getText().toString());

		activity.findViewById(R.id.tab3).performClick();
		// The third tab selects the page at index 2.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void aRefusedNextPageEndsTheLoadingFooterOfPostsAndComments() throws Exception {
		// Posts 10 to 19 and comments 110 to 119 for uid 2 are added before the screen opens,
		// under the state object's lock. The offset of 100 keeps comment ids apart from post ids.
		synchronized (backend.server().state()) {
			for (int id = 10; id < 20; id++) {
				BackendState.Post post = new BackendState.Post();
				post.id = id;
				post.uid = 2;
				post.content = "Post " + id;
				post.content_type = 3;
				post.status = 1;
				backend.server().state().posts.put(id, post);
				BackendState.Comment comment = new BackendState.Comment();
				comment.commid = 100 + id;
				comment.dpid = id;
				comment.uid = 2;
				comment.msg = "Comment " + id;
				backend.server().state().comments.put(comment.commid, comment);
			}
		}
		Intent intent = new Intent().putExtra(UserDataActivity2.EXTRA_UID, 2);
		UserDataActivity2 activity = Robolectric.buildActivity(UserDataActivity2.class, intent).setup().get();
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page instanceof PostListFragment || page instanceof CommentListFragment) {
				ListView list = (ListView) page.getView();
				// Waits for at least 12 adapter entries in each list, which is the first page
				// loaded.
				TestBackend.idleUntil(() -> list.getAdapter().getCount() >= 12);
			}
		}
		synchronized (backend.server().state()) {
			// With the user gone, the server refuses the next page request with "user not found".
			backend.server().state().users.remove(2);
		}
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page instanceof PostListFragment || page instanceof CommentListFragment) {
				ListView list = (ListView) page.getView();
				// Scrolling to the end starts loading the next page, and the footer shows its
				// loading text at once.
				TestDevice.scrollToEnd(list);
				TextView footer = (TextView) list.findViewById(R.id.refreshFooterText);
				assertEquals("正在加载...", footer.getText().toString());
				TestBackend.idleUntil(() -> "user not found".equals(ShadowToast.getTextOfLatestToast()));
				// After the refusal the footer is back to its idle text instead of staying on
				// loading.
				assertEquals("加载更多", footer.getText().toString());
				// Cleared so the next list's wait can't match this list's toast.
				ShadowToast.reset();
			}
		}
	}
}
