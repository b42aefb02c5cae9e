/*
 * Checks that the favourites screen lists the logged-in user's collected posts as the server holds
 * them. Before the screen opens, user 1's collection is seeded with posts 2 and 3.
 */
package com.lorvinex.diupin.fav;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.DiuPinInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/** The list holds the user's collected posts, last collected first. */
	@Test
	public void listsTheCollectedPosts() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		// The state is shared with the server thread, so it is changed under its lock; the list is
		// wrapped in an ArrayList so it can grow, which Arrays.asList alone cannot.
		synchronized (backend.server().state()) {
			backend.server().state().postCollections.put(1, new ArrayList<>(Arrays.asList(2, 3)));
		}
		FavActivity activity = Robolectric.setupActivity(FavActivity.class);
		ListAdapter rows = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
		// The adapter counts two rows beyond the posts, so 2 + 2 means both posts have arrived,
		// and the posts sit at positions 1 and 2.
		TestBackend.idleUntil(() -> rows.getCount() == 2 + 2);
		// Post 3 comes before post 2 although 2 was added first.
		assertEquals(3, ((DiuPinInfo) rows.getItem(1)).getId());
		assertEquals(2, ((DiuPinInfo) rows.getItem(2)).getId());
		assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
	}
}
