/*
 * Holds device-side helpers for Robolectric tests. scrollToEnd drives an AbsListView to its last
 * row and then reports a fling that ends in idle, which is what end-of-list scroll listeners react
 * to. ReadOnlyMediaStore gives a content provider no-op create, type and write methods, so a
 * test's subclass only has to implement query.
 */
package com.lorvinex.diupin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.widget.AbsListView;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the tests do on the device around a screen: fling a list to its end, answer from the media store. */
public final class TestDevice {

	/** Scrolls the list to its end and lets it settle there, as a fling to the bottom would. */
	public static void scrollToEnd(AbsListView list) {
		// Lets 100 ms of pending main-looper work run first, so the list's height and last visible
		// position reflect its current rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolls half a view height per step, for at most 50 steps, and stops once the last row
		// is visible. A list with height 0 does not move.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
			// reportScrollStateChange is not public, so it is called through reflection. This
			// makes registered OnScrollListeners see FLING and then IDLE.
			ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
					ReflectionHelpers.ClassParameter.from(int.class, state));
		}
	}

	/**
	 * The device's media store, registered with Robolectric.setupContentProvider(type,
	 * MediaStore.AUTHORITY); a test's subclass answers the queries, and nothing is stored.
	 */
	public abstract static class ReadOnlyMediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
