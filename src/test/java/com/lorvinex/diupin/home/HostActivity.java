/*
 * Lets tests attach a single fragment to a bare activity and later tear every such activity down.
 * host builds and sets up a HostActivity, keeps its controller in a static list, and commits the
 * fragment into the content view at once. destroyAll runs each kept controller through pause, stop
 * and destroy and then empties the list, so tests that host call it afterwards.
 */
package com.lorvinex.diupin.home;

import android.support.v4.app.Fragment;

import com.lorvinex.diupin.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Hosts one fragment in the content view, as MainActivity hosts the home tab's fragments. */
public class HostActivity extends BaseActivity {
	/**
	 * Static so destroyAll can reach every host made during a test; entries remain until
	 * destroyAll clears them.
	 */
	private static final List<ActivityController<HostActivity>> hosts = new ArrayList<>();

	public static HostActivity host(Fragment fragment) {
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		hosts.add(controller);
		// commitNow attaches the fragment before host returns, so its views can be found at once.
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return controller.get();
	}

	/** Destroys the hosts, so their fragments leave the event bus as they do when the app closes. */
	public static void destroyAll() {
		for (ActivityController<HostActivity> controller : hosts) {
			controller.pause().stop().destroy();
		}
		hosts.clear();
	}

	@Override
	protected int getLayoutId() {
		// Returns 0; the fragment goes into android.R.id.content rather than into a layout of this
		// activity.
		return 0;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
	}
}
