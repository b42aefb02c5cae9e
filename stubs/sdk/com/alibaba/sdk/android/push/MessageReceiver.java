/*
 * Stand-in for Alibaba cloud push's receiver base, which is not served here. A push arrives as a
 * broadcast with the extras "id" and "body" (JSON: type 1 notification or 2 message, title,
 * content, ext); onHandleCall hands it to the callback its action and type name.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";

	@Override
	public void onReceive(Context context, Intent intent) {
		onHandleCall(context, intent);
	}

	public void onHandleCall(Context context, Intent intent) {
		try {
			JSONObject body = new JSONObject(intent.getStringExtra("body"));
			String title = body.optString("title");
			String content = body.optString("content");
			JSONObject ext = body.optJSONObject("ext");
			if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				onNotificationOpened(context, title, content, ext == null ? null : ext.toString());
			} else if (body.getInt("type") == 2) {
				onMessage(context, new CPushMessage(title, content));
			} else {
				Map<String, String> extraMap = new HashMap<>();
				if (ext != null) {
					for (Iterator<String> keys = ext.keys(); keys.hasNext();) {
						String key = keys.next();
						extraMap.put(key, ext.getString(key));
					}
				}
				onNotification(context, title, content, extraMap);
			}
		} catch (JSONException e) {
			// a push this receiver can't read is dropped, as the platform drops malformed pushes
		}
	}

	protected abstract void onNotification(Context context, String title, String summary,
			Map<String, String> extraMap);

	protected abstract void onMessage(Context context, CPushMessage message);

	protected abstract void onNotificationOpened(Context context, String title, String summary,
			String extraMap);
}
