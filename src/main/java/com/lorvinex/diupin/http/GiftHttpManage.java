/*
 * Wraps the points and gifts endpoints on the same singleton pattern as the other managers. The
 * points and gift overview is cached per flag, sign-in is an uncached GET, and exchanging a gift
 * posts the contact details as a form.
 */
package com.lorvinex.diupin.http;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.Integral;
import com.lorvinex.diupin.entity.SignIn;

import java.util.HashMap;
import java.util.Map;

public class GiftHttpManage extends XyHttpManage {
	private static GiftHttpManage mGiftHttpManage;

	public static GiftHttpManage getInstance() {
		if (mGiftHttpManage == null) {
			mGiftHttpManage = new GiftHttpManage(mApplication);
		}

		return mGiftHttpManage;
	}

	public GiftHttpManage(DiuPinApplication mApplication) {
		super(mApplication);

	}

	public void getIntegralAndGiftListInfo(int flag,
			OnHttpResponseListener listener) {

		// flag is the only parameter, so each flag value gets its own URL.
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("flag", flag);
		String url = LorviNexUrl.getActionUrl(1,
				"integral", "index", paraMap);
		requestGetCacheHttp(Integral.class, url, listener);

	}

	public void signIn(final OnHttpResponseListener listener) {
		String url = LorviNexUrl.getActionUrl(1,
				"integral", "signIn");
		requestGetHttp(SignIn.class, url, listener);

	}

	public void exchangeGift(int gid, String name, String phone, String addr,
			OnHttpResponseListener listener) {

		Map<String, Object> parmaMap = new HashMap<String, Object>();
		parmaMap.put("gid", gid);
		parmaMap.put("name", name);
		parmaMap.put("phone", phone);
		parmaMap.put("addr", addr);
		String url = LorviNexUrl.getActionUrl(1,
				"integral", "exchange");
		requestPostHttp(parmaMap, BaseEntity.class, url, listener);

	}

}
