/*
 * Exercises the tag page and the post rows it binds against the test backend. openTag starts
 * ListTagActivty for a tag and waits for its first load. row builds a fresh view for one post
 * through the list's adapter. clickSpan and pickMenuItem reach the clickable text spans and popup
 * menus a user would tap. The tests follow each row control to the activity it starts or the
 * server change it makes, and also cover paging at the end of the list, a content-type 4 post's
 * GIF layout, praise, collect, report, and the redirect of a logged-out user.
 */
package com.lorvinex.diupin.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.detail.DiuPinDetailActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.image.ImageGalleryActivity;
import com.lorvinex.diupin.login_register.LoginActivity;
import com.lorvinex.diupin.talk.TalkActivity;
import com.lorvinex.diupin.userData.UserDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendState;

/** The tag page and the post rows it shows (home/VideoAdapter with the providers). */
@RunWith(RobolectricTestRunner.class)
public class ListTagActivtyTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	private static ListTagActivty openTag(String tag) throws Exception {
		// The tag goes in the TITLE extra; the page shows it wrapped in # as its title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListTagActivty.class)
				.putExtra(ListTagActivty.TITLE, tag);
		ListTagActivty activity = Robolectric.buildActivity(ListTagActivty.class, intent).setup().get();
		// setup() only starts the load; a non-empty list means the first page has come back.
		TestBackend.idleUntil(() -> activity.lists.size() > 0);
		return activity;
	}

	/** The row of the post, bound by the list's adapter. */
	private static View row(ListTagActivty activity, int postId) {
		ListView list = activity.findViewById(R.id.listView);
		for (int i = 0; i < activity.lists.size(); i++) {
			if (activity.lists.get(i).getId() == postId) {
				// Adapter positions count the list's header views, so the data index is shifted;
				// with one header, the post at index 1 is adapter position 2.
				return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			}
		}
		// Failing here keeps a post that is not listed from turning into a null view later.
		throw new AssertionError("no row for post " + postId);
	}

	private static void clickSpan(TextView text, String word) {
		Spanned spanned = (Spanned) text.getText();
		int start = spanned.toString().indexOf(word);
		// The word must occur in the text; the first clickable span covering its first character
		// is clicked.
		ClickableSpan[] spans = spanned.getSpans(start, start + 1, ClickableSpan.class);
		spans[0].onClick(text);
	}

	private static void pickMenuItem(int position) {
		// The menu is the latest popup shown in the application, so this must run after the menu
		// or report choice has opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.menuList);
		// A null view is passed, so the item handler works from position and id alone.
		items.performItemClick(null, position, position);
	}

	@Test
	public void listsTheTagsPostsWhoseRowsOpenTheirPagesAndShare() throws Exception {
		TestBackend.login("13800000002", "pass1234");
		ListTagActivty activity = openTag("Cats");
		assertEquals("#Cats#", ((TextView) activity.findViewById(R.id.action_title)).getText().toString());
		// The Cats tag holds posts 3 and 1, in that order.
		assertEquals(Arrays.asList(3, 1), Arrays.asList(activity.lists.get(0).getId(), activity.lists.get(1).getId()));

		View row = row(activity, 1);
		// The topic span in the content opens TalkActivity for topic 1.
		clickSpan(row.findViewById(R.id.contentText), "#My pet#");
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(TalkActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(1, topic.getIntExtra(TalkActivity.TALK_ID, 0));

		// A tag span reopens this tag page; only the TITLE extra is checked.
		clickSpan(row.findViewById(R.id.tagsText), "Cats");
		assertEquals("Cats", shadowOf(activity).getNextStartedActivity().getStringExtra(ListTagActivty.TITLE));

		row.findViewById(R.id.userHead).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserDataActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(1, user.getIntExtra(UserDataActivity.EXTRA_UID, 0));

		row.findViewById(R.id.contentImage).performClick();
		Intent images = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), images.getComponent().getClassName());
		// Image URLs are built from the server's base URL, so the expected list is built the same
		// way.
		assertEquals(Collections.singletonList(backend.server().baseUrl() + "/img/post-1.png"),
				images.getStringArrayListExtra("images"));

		row.findViewById(R.id.commentNumLayout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiuPinDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, ((DiuPinInfo) detail.getSerializableExtra("dpInfo")).getId());

		row.findViewById(R.id.shareLayout).performClick();
		// The share panel is taken as the most recently added window view.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		windows.get(windows.size() - 1).findViewById(R.id.wxFriend).performClick();
		// The share count is read from the same row view, so the row must update in place.
		TestBackend.idleUntil(() -> "1".contentEquals(((TextView) row.findViewById(R.id.shareText)).getText()));
		// the share is recorded for the user's page
		TestBackend.idleUntil(() -> Collections.singletonList(2).equals(backend.server().state().postShares.get(1)));
	}

	@Test
	public void loadsTheNextPageAtTheEndOfTheList() throws Exception {
		synchronized (backend.server().state()) {
			// Ten Dogs posts with ids 10 to 19 fill the first page; the next page holds the seed's
			// own Dogs post, id 3, making eleven.
			for (int id = 10; id < 20; id++) {
				BackendState.Post post = new BackendState.Post();
				post.id = id;
				post.uid = 1;
				post.content = "Dog number " + id;
				post.content_type = 3;
				post.status = 1;
				post.tags.add("Dogs");
				backend.server().state().posts.put(id, post);
			}
		}
		ListTagActivty activity = openTag("Dogs");
		assertEquals(10, activity.lists.size());
		// Reaching the end of the list triggers the next page's request.
		TestDevice.scrollToEnd(activity.findViewById(R.id.listView));
		TestBackend.idleUntil(() -> activity.lists.size() == 11);
		assertEquals(3, activity.lists.get(10).getId());
	}

	@Test
	public void aGifRowShowsThroughTheGifStandIn() throws Exception {
		BackendState.Post gif = new BackendState.Post();
		gif.id = 6;
		gif.uid = 2;
		gif.content = "Jumping cat";
		gif.content_type = 4;
		// Clicking the GIF view passes this same URL to the gallery.
		gif.url = backend.server().baseUrl() + "/img/gif-6.png";
		gif.width = 320;
		gif.height = 240;
		gif.status = 1;
		gif.tags.add("Gifs");
		synchronized (backend.server().state()) {
			backend.server().state().posts.put(6, gif);
		}
		ListTagActivty activity = openTag("Gifs");
		View row = row(activity, 6);

		assertEquals(View.VISIBLE, row.findViewById(R.id.gifLayout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageLayout).getVisibility());
		row.findViewById(R.id.gif_view).performClick();
		assertEquals(Collections.singletonList(gif.url),
				shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("images"));
	}

	@Test
	public void praisesCollectsAndReportsFromTheRow() throws Exception {
		TestBackend.login("13800000002", "pass1234");
		ListTagActivty activity = openTag("Cats");
		View row = row(activity, 3);

		// The praise count becomes 1 and the server records user 2 as praising post 3.
		row.findViewById(R.id.pariseLayout).performClick();
		TestBackend.idleUntil(() -> "1".contentEquals(((TextView) row.findViewById(R.id.pariseText)).getText()));
		assertTrue(backend.server().state().postPraises.get(3).contains(2));
		// A second praise is refused by the app itself.
		row.findViewById(R.id.pariseLayout).performClick();
		// The refusal shows as a toast.
		assertEquals("您已经赞过啦", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.menuBtn).performClick();
		// Item 0 collects the post; post 3 is at list index 0, so its collection flag is read
		// there.
		pickMenuItem(0);
		TestBackend.idleUntil(() -> activity.lists.get(0).getIs_collection() == 1);
		assertEquals(Collections.singletonList(3), backend.server().state().postCollections.get(2));

		row.findViewById(R.id.menuBtn).performClick();
		// The first pick opens the report choices in a new popup; the second picks choice 1 there,
		// which the server stores as a report of type 2.
		pickMenuItem(1);
		pickMenuItem(1);
		TestBackend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, backend.server().state().postReports.get(0).type);
	}

	@Test
	public void rowActionsAskALoggedOutUserToLogIn() throws Exception {
		ListTagActivty activity = openTag("Cats");
		row(activity, 3).findViewById(R.id.pariseLayout).performClick();
		// The looper runs for a fixed 300 ms instead of polling the backend, since nothing is
		// expected to reach the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backend.server().state().postPraises.isEmpty());
	}
}
