/*
 * Stand-in for Alibaba cloud push, which is not served here and has no server on this machine.
 * Registration reports success, and the device id is made once per install and kept.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
	private final SharedPreferences prefs;

	public CloudPushService(Context context) {
		prefs = context.getSharedPreferences("cloud_push_stand_in", Context.MODE_PRIVATE);
	}

	/**
	 * Always calls onSuccess, unlike the real service, which registers with push servers and can
	 * call onFailed.
	 */
	public void register(Context context, CommonCallback callback) {
		callback.onSuccess();
	}

	public String getDeviceId() {
		String deviceId = prefs.getString("device_id", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_id", deviceId).commit();
		}
		return deviceId;
	}
}
