/*
 * Checks the image screens: the gallery pager, the camera photo confirm screen, the folder album
 * and the photo picker. The picker tests register Pictures under MediaStore.AUTHORITY, so the
 * picker scans its three paths. The screens answer with different result codes: 1 from confirm, 2
 * from the picker and RESCODE_STRING from the album. start builds each screen through setup from
 * the given intent.
 */
package com.lorvinex.diupin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {

	/** The device's picture index as the album reads it. */
	public static class Pictures extends TestDevice.ReadOnlyMediaStore {
		/**
		 * Two pictures share one folder and one sits in another, so the album shows two folder
		 * rows besides the all-pictures row.
		 */
		static final String[] PATHS = {"/sdcard/DCIM/a1.jpg", "/sdcard/DCIM/a2.jpg", "/sdcard/Download/b1.jpg"};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row carries one value, so the caller's projection must name exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : PATHS) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(ListView list, int position) {
		// Passes the row's child view, with the position used as both position and id, as a real
		// tap on the list would.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void galleryPagesThroughItsImagesAndClosesOnTap() {
		Intent intent = new Intent().putStringArrayListExtra("images",
				new ArrayList<>(Arrays.asList("http://127.0.0.1:1/img/a.png", "/sdcard/b.jpg", "/sdcard/c.jpg")));
		ImageGalleryActivity gallery = start(ImageGalleryActivity.class, intent);
		ViewPager pager = gallery.findViewById(R.id.galleryPager);
		TextView index = gallery.findViewById(R.id.galleryIndex);
		assertEquals(3, pager.getAdapter().getCount());
		// The index label counts from 1, so page 0 of 3 reads 1/3 and page 2 reads 3/3.
		assertEquals("1/3", index.getText().toString());

		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
		// Tapping a page view closes the gallery.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void confirmingACameraPhotoAnswersItsPath() {
		PhoneConfirmActivity confirm = start(PhoneConfirmActivity.class, new Intent().putExtra("path", "/sdcard/IMG_1.jpg"));
		confirm.findViewById(R.id.confirmBtn).performClick();
		ShadowActivity shadow = shadowOf(confirm);
		// Confirming answers result code 1 with the same path it was given.
		assertEquals(1, shadow.getResultCode());
		assertEquals("/sdcard/IMG_1.jpg", shadow.getResultIntent().getStringExtra("path"));

		PhoneConfirmActivity cancelled = start(PhoneConfirmActivity.class, new Intent().putExtra("path", "/sdcard/IMG_1.jpg"));
		cancelled.findViewById(R.id.cancelBtn).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancelling finishes the screen with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void albumGroupsPicturesByFolderAndAnswersTheChosenFolder() {
		Intent intent = new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(Pictures.PATHS)));
		PhotoalbumActivity album = start(PhotoalbumActivity.class, intent);
		ListView list = album.findViewById(R.id.lvPhotoalbum);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 gathers all three pictures, and the folder rows follow it.
		assertEquals("所有图片(3)", ((TextView) list.getChildAt(0).findViewById(R.id.tvPathName)).getText().toString());

		// The test does not fix the order of the folder rows, so it finds the DCIM row by its
		// label: 1 if row 1 starts with /DCIM, otherwise 2.
		int dcim = ((TextView) list.getChildAt(1).findViewById(R.id.tvPathName)).getText().toString().startsWith("/DCIM") ? 1 : 2;
		click(list, dcim);
		// Choosing a folder answers RESCODE_STRING with that folder's two paths in scan order.
		assertEquals(PhotoalbumActivity.RESCODE_STRING, shadowOf(album).getResultCode());
		assertEquals(Arrays.asList("/sdcard/DCIM/a1.jpg", "/sdcard/DCIM/a2.jpg"),
				shadowOf(album).getResultIntent().getStringArrayListExtra("paths"));
	}

	@Test
	public void albumPicksUpToTheAllowedNumberAndAnswersThem() {
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.EXTRA_MAX, 2));
		GridView grid = picker.findViewById(R.id.photoGrid);
		assertEquals(3, grid.getAdapter().getCount());
		// Taps run from the last picture to the first: b1 and a2 are chosen, and the third tap, on
		// a1, is refused because the limit of two has been reached.
		for (int i = 2; i >= 0; i--) {
			grid.performItemClick(null, i, i);
		}
		// The done button shows the chosen count against the limit.
		assertEquals("完成(2/2)", ((TextView) picker.findViewById(R.id.confirmBtn)).getText().toString());

		picker.findViewById(R.id.confirmBtn).performClick();
		ShadowActivity shadow = shadowOf(picker);
		assertEquals(2, shadow.getResultCode());
		// The answer lists the paths in tap order, and the single path extra holds the first one
		// chosen.
		assertEquals(Arrays.asList("/sdcard/Download/b1.jpg", "/sdcard/DCIM/a2.jpg"), shadow.getResultIntent().getStringArrayListExtra("paths"));
		assertEquals("/sdcard/Download/b1.jpg", shadow.getResultIntent().getStringExtra("path"));
	}

	@Test
	public void singlePickAnswersOnTheFirstTapAndTheAlbumNarrowsTheGrid() {
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// Without EXTRA_MAX the picker picks a single photo.
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, new Intent());
		GridView grid = picker.findViewById(R.id.photoGrid);

		picker.findViewById(R.id.albumBtn).performClick();
		ShadowActivity.IntentForResult album = shadowOf(picker).getNextStartedActivityForResult();
		// The album button sends all three scanned paths to the album for grouping.
		assertEquals(3, album.intent.getStringArrayListExtra("paths").size());
		// Feeding back a folder with one path narrows the grid to that picture.
		shadowOf(picker).receiveResult(album.intent, PhotoalbumActivity.RESCODE_STRING,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/sdcard/Download/b1.jpg"))));
		assertEquals(1, grid.getAdapter().getCount());

		// In single mode the first tap answers at once with code 2 and the picture's path.
		grid.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(picker).getResultCode());
		assertNotNull(shadowOf(picker).getResultIntent().getStringArrayListExtra("paths"));
		assertEquals("/sdcard/Download/b1.jpg", shadowOf(picker).getResultIntent().getStringExtra("path"));
	}
}
