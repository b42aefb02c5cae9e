/*
 * Drives the tag picker through Robolectric, with the TestBackend rule supplying the search
 * results. Each test opens the screen with the tags already picked, in the SELECT_LiST extra. It
 * then works the recommended chips, the search list and the confirm button, and checks the list
 * handed back as the result. The second test covers the two refusals: a sixth tag, and confirming
 * with nothing picked.
 */
package com.lorvinex.diupin.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectTagActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Passes the pre-picked tags as a string ArrayList under SELECT_LiST, then runs create, start
	 * and resume through setup(), so the views exist when this returns.
	 */
	private static SelectTagActivity open(String... selected) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTagActivity.class)
				.putStringArrayListExtra(SelectTagActivity.SELECT_LiST, new ArrayList<>(Arrays.asList(selected)));
		return Robolectric.buildActivity(SelectTagActivity.class, intent).setup().get();
	}

	/**
	 * Returns the child chip itself, not its TextView, so callers can test isEnabled or click the
	 * whole chip. Children without a tagText view are skipped, and null comes back when no label
	 * matches exactly.
	 */
	private static View chip(ViewGroup layout, String text) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView tagText = layout.getChildAt(i).findViewById(R.id.tagText);
			if (tagText != null && tagText.getText().toString().equals(text)) {
				return layout.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void searchesAsOneTypesAndReturnsThePickedTags() throws Exception {
		SelectTagActivity activity = open("Cats");
		ViewGroup recommended = activity.findViewById(R.id.tjTagLayout);
		// The recommended tags come from the config; the one already picked can't be picked again.
		assertEquals(3, recommended.getChildCount());
		assertFalse(chip(recommended, "Cats").isEnabled());
		assertTrue(chip(recommended, "Hiking").isEnabled());

		((EditText) activity.findViewById(R.id.editText)).setText("cook");
		// Typing into the search box starts an asynchronous search, and the test goes on once
		// exactly one result has arrived.
		TestBackend.idleUntil(() -> activity.tagInfoLists.size() == 1);
		ListView results = activity.findViewById(R.id.searchList);
		// Position 1, not 0, picks the single result, as the Cooking chip check below shows.
		results.performItemClick(null, 1, 1);
		chip(recommended, "Hiking").performClick();

		assertTrue(chip(activity.findViewById(R.id.tagLayout), "Cooking") != null);
		activity.findViewById(R.id.confimBtn).performClick();
		// The result code is REQUEST_CODE, not RESULT_OK, so the caller must compare against that
		// constant.
		assertEquals(SelectTagActivity.REQUEST_CODE, shadowOf(activity).getResultCode());
		// The list keeps pick order: Cats from the intent, then Cooking from search, then Hiking
		// from the chip.
		assertEquals(Arrays.asList("Cats", "Cooking", "Hiking"),
				shadowOf(activity).getResultIntent().getStringArrayListExtra(SelectTagActivity.SELECT_LiST));
	}

	@Test
	public void refusesASixthTagAndAnEmptyChoice() {
		// Five pre-picked tags already fill the limit, so the click on a sixth chip must be
		// refused.
		SelectTagActivity full = open("a", "b", "c", "d", "e");
		chip(full.findViewById(R.id.tjTagLayout), "Hiking").performClick();
		assertEquals("最多只能添加5个标签", ShadowToast.getTextOfLatestToast());
		// The refused tag is not added; the selection still holds exactly the five.
		assertEquals(5, full.selectList.size());

		// With no pre-picked tags, confirm shows a toast and leaves the screen open instead of
		// returning.
		SelectTagActivity empty = open();
		empty.findViewById(R.id.confimBtn).performClick();
		assertEquals("最少需要选择一个标签", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
	}
}
