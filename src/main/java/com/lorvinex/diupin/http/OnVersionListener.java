/*
 * Callback interface that receives a map of version data on success.
 */
package com.lorvinex.diupin.http;

import java.util.Map;

public interface OnVersionListener {
	void onSuccess(Map<String, Object> data);
}
