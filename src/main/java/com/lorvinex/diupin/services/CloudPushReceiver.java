/*
 * Receives callbacks from the push SDK's MessageReceiver. Incoming calls are filtered by the
 * "type" field of their JSON body before the base class handles them. Pass-through messages are
 * forwarded to AppPushHelper.appPush, and opened notifications go to
 * AppPushHelper.handlePushNotification.
 */
package com.lorvinex.diupin.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.lorvinex.diupin.config.DiuPinConfig;

import java.util.Map;

import org.json.JSONObject;

public class CloudPushReceiver extends MessageReceiver {

    private final String REC_TAG = "CloudPushReceiver";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    @Override
    public void onHandleCall(Context context, Intent intent) {
        // Any failure here is caught and ignored, such as a body that is not JSON or has no
        // integer "type", so the call never reaches the base class. An empty id or an empty body
        // also drops the call.
        try {
            String messageId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(messageId)) {
                String body = intent.getStringExtra("body");
                if (!TextUtils.isEmpty(body)) {
                    JSONObject jsonObject = new JSONObject(body);
                    int pushType = jsonObject.getInt("type");
                    // Type 1 goes on to the base handling only when
                    // DiuPinConfig.isReceivePushMessage() returns true. Every other type is always
                    // passed on.
                    switch (pushType) {
                        case 1:
                            boolean isReceivePushMessage = DiuPinConfig.isReceivePushMessage();
                            if (isReceivePushMessage)
                                super.onHandleCall(context, intent);
                            break;
                        default:
                            super.onHandleCall(context, intent);
                            break;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        AppPushHelper.appPush(cPushMessage.getTitle(), cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, final String title, final String summary,
                                        final String extraMap) {
        AppPushHelper.handlePushNotification(context, title, summary, extraMap);
    }
}
