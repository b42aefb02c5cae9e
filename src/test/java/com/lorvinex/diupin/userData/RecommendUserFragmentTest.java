/*
 * Hosts the recommend-users fragment against the in-process test backend, logged in as user 3, and
 * checks paging and the bulk follow. The fragment loads in the background, so every check waits
 * first with idleUntil on shownNames, which reads the names from the six fixed cells. The follow
 * listener collects whatever the fragment reports after a follow. The backend's follow list is
 * then read under the state object's monitor to confirm which ids were stored.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.home.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendUserFragmentTest {
	/**
	 * Cell ids in display order. shownNames walks them in this order, so the asserted name lists
	 * depend on it.
	 */
	private static final int[] CELLS = {R.id.first_item, R.id.second_item, R.id.third_item,
			R.id.fourth_item, R.id.fifth_item_item, R.id.sixth_item};
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000003", "pass1234");
	}

	@After
	public void tearDown() {
		HostActivity.destroyAll();
	}

	/**
	 * Takes the text of each visible cell's second child, in cell order. Hidden cells are skipped,
	 * so a page with one user gives a one-element list.
	 */
	private static List<String> shownNames(View root) {
		List<String> names = new ArrayList<>();
		for (int id : CELLS) {
			ViewGroup cell = (ViewGroup) root.findViewById(id);
			if (cell.getVisibility() == View.VISIBLE) {
				names.add(((TextView) cell.getChildAt(1)).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void showsSixUsersPagesOnAndFollowsTheChosenOnes() throws Exception {
		RecommendUserFragment fragment = new RecommendUserFragment();
		final List<UserInfo> followed = new ArrayList<>();
		fragment.setFollowListener(followed::addAll);
		HostActivity.host(fragment);
		View root = fragment.getView();
		// Waits until at least one name shows, because the first page arrives asynchronously.
		TestBackend.idleUntil(() -> !shownNames(root).isEmpty());
		// Cleo (3) sees everyone else, six at a time.
		assertEquals(Arrays.asList("Ada", "Ben", "Dan", "Eva", "Finn", "Gia"), shownNames(root));

		root.findViewById(R.id.parent_next_batch).performClick();
		// The second page has a single user, so the other five cells must be hidden before this
		// wait ends.
		TestBackend.idleUntil(() -> shownNames(root).size() == 1);
		assertEquals(Arrays.asList("Hugo"), shownNames(root));

		// Hugo is left unticked; everyone ticked on any page is followed.
		root.findViewById(R.id.first_item).performClick();
		// The cell's first child is the avatar group, and that group's second child is the
		// checkbox. After the click it must read unchecked.
		ViewGroup avatar = (ViewGroup) ((ViewGroup) root.findViewById(R.id.first_item)).getChildAt(0);
		assertFalse(((CheckBox) avatar.getChildAt(1)).isChecked());
		root.findViewById(R.id.btn_follow_all).performClick();
		TestBackend.idleUntil(() -> !followed.isEmpty());
		// Six users reach the listener: all six from page one and none from page two.
		assertEquals(6, followed.size());
		// Synchronizes on the same state object that other tests lock when they write to it. The
		// expected ids skip 3, the viewer, and 8, the unticked user on page two.
		synchronized (backend.server().state()) {
			assertEquals(Arrays.asList(1, 2, 4, 5, 6, 7), new ArrayList<>(backend.server().state().following(3)));
		}
	}
}
