/*
 * Checks DiuPinHttpManage's callbacks against the test backend: a parsed success, the error and
 * disconnect paths, and a cached request that answers twice. The shared listener appends every
 * response or error message to answers and each success's cache flag to fromCache, so the two
 * lists line up only while no error arrives.
 */
package com.lorvinex.diupin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.Code;
import com.lorvinex.diupin.entity.TalkList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiuPinHttpManageTest {
	@Rule
	public final TestBackend backend = new TestBackend();
	private final List<Object> answers = new ArrayList<Object>();
	private final List<Boolean> fromCache = new ArrayList<Boolean>();
	private final OnHttpResponseListener listener = new OnHttpResponseListenerAdapter() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			answers.add(response);
			fromCache.add(isCache);
		}

		@Override
		public void onError(String error) {
			answers.add(error);
		}
	};

	@Test
	public void requestCodeParsesTheServersAnswer() throws Exception {
		// Asking for a code makes the server keep one for that number, which the test reads back.
		DiuPinHttpManage.getInstance().requestCode("13800000001", 1, listener);
		TestBackend.idleUntil(() -> answers.size() == 1);

		Code code = (Code) answers.get(0);
		assertEquals(1, code.getS());
		assertNotNull(code.getD().getVc_key());
		assertNotNull(backend.server().lastSmsCode("13800000001"));
	}

	@Test
	public void failuresReachTheListener() throws Exception {
		List<String> failures = new ArrayList<String>();
		OnHttpResponseListener failureListener = new OnHttpResponseListenerAdapter() {
			@Override
			public void onError(String error) {
				failures.add("error");
			}

			@Override
			public void onNetDisconnect() {
				failures.add("disconnected");
			}
		};
		// With the server stopped, the request fails at the network and must reach onError once.
		backend.server().stop();
		DiuPinHttpManage.getInstance().requestCode("13800000001", 1, failureListener);
		TestBackend.idleUntil(() -> failures.size() == 1);

		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the manager reports a disconnect instead of an error.
		shadowOf(manager).setActiveNetworkInfo(null);
		DiuPinHttpManage.getInstance().requestCode("13800000001", 1, failureListener);
		// No idle follows the second request, so its disconnect report must already be in the list
		// when this check runs.
		assertEquals(Arrays.asList("error", "disconnected"), failures);
	}

	@Test
	public void cachedRequestAnswersFromTheCacheFirst() throws Exception {
		DiuPinHttpManage.getInstance().getTalkList(1, listener);
		TestBackend.idleUntil(() -> answers.size() == 1);
		int topics = ((TalkList) answers.get(0)).getD().getData().size();
		// Removing one topic on the server makes the fresh answer differ from the cached one by
		// exactly one.
		backend.server().state().topics.remove(backend.server().state().topics.keySet().iterator().next());

		// The second request answers twice: first from the cache with the old count, then from the
		// server with one fewer.
		DiuPinHttpManage.getInstance().getTalkList(1, listener);
		TestBackend.idleUntil(() -> answers.size() == 3);
		assertEquals(true, fromCache.get(1));
		assertEquals(topics, ((TalkList) answers.get(1)).getD().getData().size());
		assertEquals(false, fromCache.get(2));
		assertEquals(topics - 1, ((TalkList) answers.get(2)).getD().getData().size());
	}
}
