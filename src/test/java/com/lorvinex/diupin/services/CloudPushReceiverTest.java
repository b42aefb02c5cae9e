/*
 * Feeds push intents straight into CloudPushReceiver.onReceive. It checks three things: that
 * received messages raise the per-type unread count in PushModel and are posted on the default
 * EventBus; that an opened notification starts the screen its ext.type names; and that nothing
 * opens when pushes are turned off in config. The test object itself subscribes to EventBus to
 * capture the posted messages.
 */
package com.lorvinex.diupin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorvinex.diupin.comment.UserCommentAcitivty;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.my.wallet.WalletActivity;
import com.lorvinex.diupin.sql.model.PushModel;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudPushReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by onEvent while this object is registered on the bus.
	 */
	private final List<PushMessage> posted = new ArrayList<>();

	/**
	 * EventBus finds this handler by its onEvent name and PushMessage parameter.
	 */
	public void onEvent(PushMessage message) {
		posted.add(message);
	}

	/**
	 * Every intent carries the same "id" value, so repeats are not told apart by id.
	 */
	private static Intent push(String action, String body) {
		return new Intent(action).putExtra("id", "m1").putExtra("body", body);
	}

	@Test
	public void aMessageRaisesTheUnreadCountOfItsTypeAndPostsIt() {
		// Unregistering in finally keeps this object off the shared default bus, even when
		// onReceive throws.
		EventBus.getDefault().register(this);
		try {
			// The content field is itself a JSON string, escaped twice, carrying an en name and a
			// data summary; type 2 is counted as a comment.
			String body = "{\"type\":2,\"title\":\"t\",\"content\":\"{\\\"en\\\":\\\"comment\\\",\\\"data\\\":{\\\"summary\\\":\\\"new reply\\\"}}\"}";
			new CloudPushReceiver().onReceive(app, push("com.alibaba.sdk.android.push.RECEIVE", body));
			// The same message twice counts twice, as the unread count of 2 shows.
			new CloudPushReceiver().onReceive(app, push("com.alibaba.sdk.android.push.RECEIVE", body));
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals(2, new PushModel(app, DiuPinConfig.getUserId()).getUnreadCount(PushMessage.PUSH_TYPE_COMMENT));
		assertEquals(2, posted.size());
		// Each posted message carries the count after its own increment, so the second one carries
		// 2.
		assertEquals(2, posted.get(1).getUnreadNum());
		// Only the message's own type is raised; the system count stays 0.
		assertEquals(0, new PushModel(app, DiuPinConfig.getUserId()).getUnreadCount(PushMessage.PUSH_TYPE_SYSTEM));
	}

	@Test
	public void openingANotificationOpensItsScreen() {
		// On an opened notification, the receiver picks the screen from the type inside ext, not
		// from the top-level type.
		new CloudPushReceiver().onReceive(app, push("com.alibaba.push2.action.NOTIFICATION_OPENED",
				"{\"type\":1,\"title\":\"t\",\"content\":\"s\",\"ext\":{\"type\":\"wallet\"}}"));
		assertEquals(WalletActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		new CloudPushReceiver().onReceive(app, push("com.alibaba.push2.action.NOTIFICATION_OPENED",
				"{\"type\":1,\"title\":\"t\",\"content\":\"s\",\"ext\":{\"type\":\"comment\"}}"));
		assertEquals(UserCommentAcitivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationsAreDroppedWhenPushesAreTurnedOff() {
		// With pushes turned off, even an opened notification starts nothing.
		DiuPinConfig.setReceivePushMessage(false);
		new CloudPushReceiver().onReceive(app, push("com.alibaba.push2.action.NOTIFICATION_OPENED",
				"{\"type\":1,\"title\":\"t\",\"content\":\"s\",\"ext\":{\"type\":\"wallet\"}}"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
