/*
 * Tests the feedback form: picking a report type and a contact kind, adding pictures from the
 * album or the camera, and sending. A sent form with a picture lands in the backend's feedback
 * list, with its fields and an uploaded picture URL. Bottom menus are popup windows, so rows are
 * clicked through the window manager's views. FileProvider's static root cache is cleared around
 * each test. The picture grid shows an add tile until three pictures are in it. Without a login,
 * the screen closes and opens the login screen.
 */
package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.entity.XyImagePath;
import com.lorvinex.diupin.image.PhoneConfirmActivity;
import com.lorvinex.diupin.login_register.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	@Before
	public void setUp() throws Exception {
		// Clearing both before and after covers entries left by earlier test classes, not just by
		// this one.
		forgetFileProviderRoots();
	}

	@After
	public void tearDown() {
		forgetFileProviderRoots();
	}

	/** The camera's FileProvider keeps its roots JVM-wide; each test has other folders. */
	private static void forgetFileProviderRoots() {
		// Reads FileProvider's private static sCache by reflection and empties it, so the next
		// lookup builds roots for the current folders.
		HashMap<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
		roots.clear();
	}

	/** Picks a row of the bottom menu that is showing. */
	private static void pickFromMenu(FeedBackActivity activity, int position) {
		// The newest attached window is the menu that was just shown, so the last view is used.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ListView menu = (ListView) windows.get(windows.size() - 1).findViewById(R.id.menuList);
		// The position doubles as the item id, as the menu expects.
		menu.performItemClick(null, position, position);
	}

	@Test
	public void feedbackWithAPictureIsUploadedAndSent() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);

		activity.findViewById(R.id.reportLayout).performClick();
		// Menu row 1 gives the label checked below and is sent as type "2".
		pickFromMenu(activity, 1);
		assertEquals("软件问题", ((TextView) activity.findViewById(R.id.reportText)).getText().toString());
		// The QQ contact choice is sent as relationType "3", along with the typed number.
		activity.findViewById(R.id.parent_qq_radio).performClick();
		((EditText) activity.findViewById(R.id.et_contacts)).setText("10001");

		// The add tile, then 相册 (album); the album answers with the picked paths.
		((GridView) activity.findViewById(R.id.gridImages)).performItemClick(null, 0, 0);
		pickFromMenu(activity, 1);
		Intent album = shadowOf(activity).getNextStartedActivity();
		File picture = new File(activity.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 8x8 PNG is written, so the upload carries a decodable image and not an empty
		// file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The album answers with result code 2 and a "paths" string list, not RESULT_OK.
		shadowOf(activity).receiveResult(album, 2,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(picture.getPath()))));

		View send = activity.findViewById(R.id.rent_complain_confirm);
		EditText content = (EditText) activity.findViewById(R.id.rent_complain_content);
		// Short text padded with spaces leaves send disabled.
		content.setText("  too short ");
		assertFalse(send.isEnabled());
		content.setText("The player stops after ten seconds.");
		send.performClick();
		// Finishing is the sign that the upload and submission both completed.
		TestBackend.idleUntil(activity::isFinishing);

		Map<String, String> sent;
		synchronized (backend.server().state()) {
			// The backend's feedback list is read under the state lock; only one submission was
			// made, so it is at index 0.
			sent = backend.server().state().feedbacks.get(0);
		}
		assertEquals("2", sent.get("type"));
		assertEquals("3", sent.get("relationType"));
		assertEquals("10001", sent.get("relationNum"));
		assertEquals("The player stops after ten seconds.", sent.get("description"));
		// The picture was uploaded first, so pics points at the backend's file store; the message
		// shows the actual value on failure.
		assertTrue(sent.get("pics"), sent.get("pics").startsWith(backend.server().baseUrl() + "/files/"));
	}

	@Test
	public void aCameraShotIsConfirmedFirstAndThreePicturesFillTheGrid() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gridImages);

		// 拍照 (camera): the shot goes to the confirm screen, whose answer adds it.
		grid.performItemClick(null, 0, 0);
		pickFromMenu(activity, 0);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		// The camera answers RESULT_OK with no data; the activity already knows the path, which it
		// then passes to the confirm screen.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent confirm = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// The confirm screen answers RESULT_CONFIRM with the same "path", and only then is the
		// picture added.
		shadowOf(activity).receiveResult(confirm, PhoneConfirmActivity.RESULT_CONFIRM,
				new Intent().putExtra("path", confirm.getStringExtra("path")));
		// One picture plus the add tile gives a count of 2.
		assertEquals(2, grid.getAdapter().getCount());

		// Two more from the album: three pictures and no add tile.
		grid.performItemClick(null, 1, 1);
		pickFromMenu(activity, 1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 2,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/a.png", "/b.png"))));
		// Three pictures fill the grid, so no add tile is left and the count stops at 3.
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// Every item has an id other than -1, so each one is a picture.
			assertTrue(((XyImagePath) grid.getAdapter().getItem(i)).getId() != -1);
		}
	}

	@Test
	public void loggedOutItClosesAndOpensTheLogin() throws Exception {
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		// Without a login the screen closes during setup.
		assertTrue(activity.isFinishing());
		// The login screen starts after a delay, so the clock is moved 300 ms before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
