/*
 * Checks the main screen's me tab in both login states: which controls show, which counts it reads
 * from the server and which screens its rows open. meTab switches tabs, runs the main looper so
 * the fragment gets attached, and finds the UserFragment among the manager's fragments. Before the
 * clicks, each test drains the queue of started activities, so next() reads only the screen that
 * each click opened.
 */
package com.lorvinex.diupin.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.MainActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.comment.UserCommentAcitivty;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.login_register.LoginActivity;
import com.lorvinex.diupin.login_register.RegisterActivity;
import com.lorvinex.diupin.sql.model.PushModel;
import com.lorvinex.diupin.userData.FollowOrFansListActivity;
import com.lorvinex.diupin.userData.MyVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
	@Rule
	public final TestBackend backend = new TestBackend();

	/** Opens the main screen's "me" tab and returns its view. */
	private View meTab(MainActivity main) {
		main.findViewById(R.id.userLayout).performClick();
		// Idling runs the tab switch's pending fragment work; without it the UserFragment may not
		// be attached yet.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserFragment) {
				return f.getView();
			}
		}
		// Reaching here means the tab switch attached no UserFragment.
		throw new AssertionError("no me tab");
	}

	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutItOffersLoginAndRegister() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View tab = meTab(main);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.parent_num).getVisibility());
		// Empties any activities started so far, so the next() below reads only the intent from
		// the login click.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		tab.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		tab.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), next(main));
	}

	@Test
	public void loggedInItShowsMyCountsAndTheUnreadMarkAndOpensMyScreens() throws Exception {
		TestBackend.login("13800000001", "pass1234");
		PushMessage reply = new PushMessage();
		reply.setType(1);
		reply.setUnreadNum(2);
		// A stored type 1 push message with two unread items, kept under the logged-in user's id,
		// is what turns on the unread mark checked below.
		new PushModel(RuntimeEnvironment.getApplication(), DiuPinConfig.getUserId()).insertMessage(reply);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View tab = meTab(main);
		// The user name arriving from the server shows that the profile has loaded, so the counts
		// below are filled in.
		TestBackend.idleUntil(() -> "Ada".equals(text(tab, R.id.tv_user_name)));
		// Ada has one video, follows Ben and has no fans.
		assertEquals("1", text(tab, R.id.tv_video_num));
		assertEquals("1", text(tab, R.id.tv_follow_num));
		assertEquals("0", text(tab, R.id.tv_fans_num));
		// The score label is the server's points total for user 1 followed by a fixed suffix.
		assertEquals(backend.server().state().points.get(1).total + "积分", text(tab, R.id.tv_my_score));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_comment_count).getVisibility());

		// Empties the queue again so each next() below reads only the screen its own row opened.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		tab.findViewById(R.id.parent_video).performClick();
		assertEquals(MyVideoActivity.class.getName(), next(main));
		tab.findViewById(R.id.parent_follow).performClick();
		assertEquals(FollowOrFansListActivity.class.getName(), next(main));
		tab.findViewById(R.id.parent_my_comment).performClick();
		assertEquals(UserCommentAcitivty.class.getName(), next(main));
	}
}
