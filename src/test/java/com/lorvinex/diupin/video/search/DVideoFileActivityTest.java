/*
 * Drives the local-video picker end to end under Robolectric. A read-only media store serves three
 * videos and their thumbnails from files the test writes under the app's cache directory. The
 * folder list groups the videos by directory, and a click opens the dated gallery for one folder.
 * A click on a grid cell then starts LocalVideoActivity with the picked video. Each screen is
 * built from the intent the previous screen started, so the steps must run in this order, and the
 * default time zone is put back after each test.
 */
package com.lorvinex.diupin.video.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestDevice;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.video.LocalVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DVideoFileActivityTest {

	/** The device's media store: three videos in two folders, each with a thumbnail. */
	public static class MediaStoreProvider extends TestDevice.ReadOnlyMediaStore {
		/**
		 * Each row holds the path under root(), the media id, the duration value and the date
		 * value. a.mp4 and b.mp4 share the Camera folder and c.mp4 is alone in Movies, which gives
		 * the folder counts 2 and 1 asserted below; the 2017 header assertion reads the date value
		 * as epoch seconds.
		 */
		static final Object[][] VIDEOS = {
				{"DCIM/Camera/a.mp4", 1, 65000, 1500000000L},
				{"DCIM/Camera/b.mp4", 2, 8000, 1500000100L},
				{"Movies/c.mp4", 3, 30000, 1600000000L}};

		/**
		 * A new File under the application cache dir on every call, so the files the test writes
		 * and the paths the provider returns always agree.
		 */
		static File root() {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// MatrixCursor requires every added row to have exactly as many values as the
			// projection. So this provider only fits a nine-column video query and a five-column
			// thumbnail query in the column order of the rows below. Any other URI gets an empty
			// cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] v : VIDEOS) {
				File file = new File(root(), (String) v[0]);
				if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
					// file.length() is read at query time, so the 64-byte files must be written
					// before the activity queries; a missing file would report size 0.
					cursor.addRow(new Object[]{file.getPath(), v[1], file.getName(), "video/mp4", v[2], v[3], 640, 360, file.length()});
				} else if (uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI) && args[0].equals(String.valueOf(v[1]))) {
					// A thumbnail row is added only for the video whose id equals the first
					// selection argument. So a lookup for id 2 yields just b.mp4's ".jpg", which
					// is the poster asserted at the end.
					cursor.addRow(new Object[]{file.getPath() + ".jpg", v[1], 96, 96, MediaStore.Video.Thumbnails.MINI_KIND});
				}
			}
			return cursor;
		}
	}

	private TimeZone zone;

	@Before
	public void keepTimeZone() {
		zone = TimeZone.getDefault();
	}

	/** The gallery sets the process's time zone; other tests keep their own. */
	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
		// The user.timezone property is reset as well, so it also names the restored zone and not
		// the one the gallery left.
		System.setProperty("user.timezone", zone.getID());
	}

	private static void write(File file) throws IOException {
		// Missing folders are created first; every file gets 64 zero bytes, so each video and
		// thumbnail has a nonzero size.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[64]);
		out.close();
	}

	@Test
	public void foldersThenADatedGridThenTheChosenVideoOpensForSending() throws Exception {
		// Set before any activity is built, so the picker sees mounted storage from its first
		// check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Object[] v : MediaStoreProvider.VIDEOS) {
			write(new File(MediaStoreProvider.root(), (String) v[0]));
			write(new File(MediaStoreProvider.root(), v[0] + ".jpg"));
		}
		// Registered under the media store authority, so queries on the MediaStore video and
		// thumbnail URIs reach MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

		DVideoFileActivity folders = Robolectric.setupActivity(DVideoFileActivity.class);
		ListView list = folders.findViewById(R.id.list);
		// The list gets its adapter only once loading finishes, so the test waits for a non-null
		// adapter before counting.
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		DVideoFileAdapter adapter = (DVideoFileAdapter) list.getAdapter();
		// Folder 0 is Camera with a.mp4 and b.mp4; folder 1 is Movies with c.mp4.
		assertEquals("Camera", adapter.getDirList().get(0).getDirName());
		assertEquals(2, adapter.getVideoNum(0));
		assertEquals(1, adapter.getVideoNum(1));

		shadowOf(list).performItemClick(0);
		// The folder click starts the gallery for a result, and the intent carries the folder name
		// and its video count as extras.
		ShadowActivity.IntentForResult gallery = shadowOf(folders).getNextStartedActivityForResult();
		assertEquals("Camera", gallery.intent.getStringExtra("dirName"));
		assertEquals(2, gallery.intent.getIntExtra("videoCount", 0));

		// Built from the captured intent, so the gallery gets exactly the extras the folder list
		// sent.
		DVideoGalleryActivity grid = Robolectric.buildActivity(DVideoGalleryActivity.class, gallery.intent).setup().get();
		assertEquals("Camera", ((TextView) grid.findViewById(R.id.action_bar_title)).getText().toString());
		GridView gridView = grid.findViewById(R.id.grid);
		ListAdapter cells = gridView.getAdapter();
		int header = -1;
		int bCell = -1;
		// The first null item marks a date header; the DGridItem whose path ends in b.mp4 is the
		// cell to tap, so it must come after the header.
		for (int i = 0; i < cells.getCount(); i++) {
			Object item = cells.getItem(i);
			if (item == null && header < 0) {
				header = i;
			} else if (item instanceof DGridItem && ((DGridItem) item).getPath().endsWith("b.mp4")) {
				bCell = i;
			}
		}
		assertEquals(0, header);
		TextView headerText = cells.getView(header, null, gridView).findViewById(R.id.header);
		// a.mp4's 1500000000 and b.mp4's 1500000100, read as epoch seconds, both fall on 14 July
		// 2017 in UTC. One header at position 0 therefore heads the whole Camera group.
		assertEquals("07月14日 , 2017", headerText.getText().toString());
		assertTrue(bCell > 0);

		shadowOf(gridView).performItemClick(bCell);
		// Tapping the cell starts LocalVideoActivity directly, not for a result.
		Intent local = shadowOf(grid).getNextStartedActivity();
		assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());
		VideoInfo info = (VideoInfo) local.getSerializableExtra("dpInfo");
		assertEquals(new File(MediaStoreProvider.root(), "DCIM/Camera/b.mp4").getPath(), info.getSource_url());
		assertEquals(info.getSource_url() + ".jpg", info.getPoster());
		// The provider's duration 8000 for b.mp4 is expected here as 8.
		assertEquals(8, info.getDuration());
		assertTrue(info.isLocal());
	}
}
