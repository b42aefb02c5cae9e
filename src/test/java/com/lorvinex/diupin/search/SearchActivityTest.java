/*
 * Checks SearchActivity end to end. A typed word fills a users section and a videos section, and
 * the match is highlighted with a clickable span. Each row, and the videos section's more link,
 * opens its own screen. A blank query changes nothing, and a query with no match shows the empty
 * view. A tag passed in the starting intent searches by that tag, and tapping another tag on a
 * result starts a new search for it.
 */
package com.lorvinex.diupin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Each result section keeps its rows in contentLayout, below the section's title.
	 */
	private static ViewGroup rows(ViewGroup section) {
		return (ViewGroup) section.findViewById(R.id.contentLayout);
	}

	/**
	 * Returns where the one clickable span starts. It returns -1 when there are none or several,
	 * so a wrong highlight fails the equality check.
	 */
	private static int highlightAt(TextView text) {
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		return spans.length == 1 ? spanned.getSpanStart(spans[0]) : -1;
	}

	@Test
	public void typedWordFindsUsersAndVideosHighlightedAndOpensThem() throws Exception {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		EditText box = (EditText) activity.findViewById(R.id.searchEdit);
		ViewGroup results = (ViewGroup) activity.findViewById(R.id.scrollLayout);
		box.setText("wall");
		activity.findViewById(R.id.confirmSearch).performClick();
		// Two children means both sections, users then videos, have been added.
		TestBackend.idleUntil(() -> results.getChildCount() == 2);

		ViewGroup people = (ViewGroup) results.getChildAt(0);
		assertEquals("丢品人", ((TextView) people.findViewById(R.id.title)).getText().toString());
		assertEquals(1, rows(people).getChildCount());
		TextView sign = (TextView) rows(people).getChildAt(0).findViewById(R.id.fansPlayNumText);
		assertEquals("Cats on walls.", sign.getText().toString());
		// In "Cats on walls." the text "wall" starts after the eight characters "Cats on ", so the
		// highlight must start at 8.
		assertEquals(8, highlightAt(sign));
		rows(people).getChildAt(0).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.lorvinex.diupin.userData.UserInfoDataActivity", user.getComponent().getClassName());
		// The user row opens the user screen with that user's id, 8.
		assertEquals(8, user.getIntExtra("userId", 0));

		ViewGroup videos = (ViewGroup) results.getChildAt(1);
		assertEquals(1, rows(videos).getChildCount());
		TextView title = (TextView) rows(videos).getChildAt(0).findViewById(R.id.videoTitle);
		// The match in this video title must start at index 18.
		assertEquals(18, highlightAt(title));
		rows(videos).getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiupinInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, ((VideoInfo) detail.getSerializableExtra("dpInfo")).getVid());

		videos.findViewById(R.id.moreVideoText).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), more.getComponent().getClassName());
		// The more link opens the full list for the videos section, type 2, with the typed words.
		assertEquals(2, more.getIntExtra("type", 0));
		assertEquals("wall", more.getStringExtra("KEY_WORDS"));

		// A blank box sends nothing: the results stay and no error comes back.
		box.setText("   ");
		activity.findViewById(R.id.confirmSearch).performClick();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, results.getChildCount());
		assertNull(ShadowToast.getTextOfLatestToast());

		box.setText("nothing like this");
		activity.findViewById(R.id.confirmSearch).performClick();
		// When nothing matches, the empty view appears and both sections are removed.
		TestBackend.idleUntil(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
		assertEquals(0, results.getChildCount());
	}

	@Test
	public void tagChipSearchesByTag() throws Exception {
		// TAG_TEXT makes the activity search for that tag as soon as it opens, without a button
		// press.
		Intent intent = new Intent().putExtra(SearchActivity.TAG_TEXT, "Dogs");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ViewGroup results = (ViewGroup) activity.findViewById(R.id.scrollLayout);
		TestBackend.idleUntil(() -> results.getChildCount() == 2);

		assertEquals("Dogs", ((EditText) activity.findViewById(R.id.searchEdit)).getText().toString());
		ViewGroup videos = rows((ViewGroup) results.getChildAt(1));
		assertEquals(2, videos.getChildCount());
		// "Hiking with the dog" carries Hiking and Dogs; the searched tag is checked.
		ViewGroup tags = (ViewGroup) videos.getChildAt(0).findViewById(R.id.tagLayout);
		RadioButton hiking = (RadioButton) tags.getChildAt(0);
		// The result's tags are listed with the searched tag Dogs second, and that one is shown
		// checked.
		assertTrue(((RadioButton) tags.getChildAt(1)).isChecked());

		long now = SystemClock.uptimeMillis();
		// Only ACTION_UP is sent to the Hiking tag. That is enough to launch a new SearchActivity
		// carrying Hiking.
		hiking.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Hiking", next.getStringExtra(SearchActivity.TAG_TEXT));
	}
}
