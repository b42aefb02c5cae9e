/*
 * Tests SelectAttentionActivity with tags served by a TestBackend server. Before each test the
 * activity opens and the looper runs until six tag chips appear, the first named Cats, while the
 * finish button is not yet clickable. One test picks two tags and finishes, then checks the stored
 * ids and what the server received. The other test skips and checks that only the flag is stored
 * and nothing is sent.
 */
package com.lorvinex.diupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinex.diupin.config.DiuPinConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectAttentionActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	private SelectAttentionActivity activity;
	private ViewGroup chips;

	@Before
	public void openWithTheServersTags() throws Exception {
		activity = Robolectric.setupActivity(SelectAttentionActivity.class);
		chips = (ViewGroup) activity.findViewById(R.id.attention_view);
		TestBackend.idleUntil(() -> chips.getChildCount() == 6);
		assertEquals("Cats", ((TextView) chips.getChildAt(0)).getText().toString());
		assertFalse(activity.findViewById(R.id.btn_finish).isClickable());
	}

	@Test
	public void finishSendsAndStoresTheChosenTags() throws Exception {
		// Chip 0 holds tag id 1 and chip 2 holds id 3. The stored list comes out as "1,3" even
		// though chip 2 was clicked first.
		chips.getChildAt(2).performClick();
		chips.getChildAt(0).performClick();
		assertTrue(activity.findViewById(R.id.btn_finish).isClickable());

		activity.findViewById(R.id.btn_finish).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("1,3", DiuPinConfig.getAttentionTags());
		assertTrue(DiuPinConfig.hadSelectedAttentionTags());
		// The upload is asynchronous, so the test waits until the server has recorded a choice,
		// reading its state under the lock.
		TestBackend.idleUntil(() -> {
			synchronized (backend.server().state()) {
				return !backend.server().state().chosenTags.isEmpty();
			}
		});
		List<List<Integer>> chosen;
		synchronized (backend.server().state()) {
			chosen = new ArrayList<>(backend.server().state().chosenTags.values());
		}
		// There is exactly one upload, and it holds ids 1 and 3.
		assertEquals(Arrays.asList(Arrays.asList(1, 3)), chosen);
	}

	@Test
	public void skipOnlyStoresTheFlag() throws Exception {
		// A chip picked before skipping is neither stored nor sent.
		chips.getChildAt(1).performClick();
		activity.findViewById(R.id.tv_jump).performClick();

		assertTrue(activity.isFinishing());
		assertTrue(DiuPinConfig.hadSelectedAttentionTags());
		assertEquals("", DiuPinConfig.getAttentionTags());
		synchronized (backend.server().state()) {
			assertTrue(backend.server().state().chosenTags.isEmpty());
		}
	}
}
