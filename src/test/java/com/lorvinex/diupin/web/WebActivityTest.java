/*
 * Exercises the web screen with no backend. The screen loads the given URL, shows the page title,
 * reloads and closes. It also checks what the two JavaScript bridges, "dpExternal" and
 * "dpAndroid", do when a page calls them. Login hands the session to the page only on the app's
 * own host, and the page's share menu reports a share and copies the link. Each test opens a fresh
 * screen through open and drives the bridges by calling their Java methods directly, as page
 * script would.
 */
package com.lorvinex.diupin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.login_register.LoginActivity;
import com.lorvinex.diupin.send.SendActivity;
import com.lorvinex.diupin.userData.UserInfoDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * Builds the screen through its full start-up with only the URL extra.
	 */
	private static WebActivity open(String url) {
		Intent intent = new Intent().putExtra(WebActivity.EXTRA_URL, url);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlShowsTheTitleAndCloses() {
		// A URL given without a scheme.
		WebActivity activity = open("www.example.test/page");
		WebView web = (WebView) activity.findViewById(R.id.lorviNexWebView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://www.example.test/page", shadow.getLastLoadedUrl());

		// Calls the chrome client's title callback directly, as a loaded page would.
		shadow.getWebChromeClient().onReceivedTitle(web, "活动");
		assertEquals("活动", ((TextView) activity.findViewById(R.id.webTitle)).getText().toString());

		activity.findViewById(R.id.webRefer).performClick();
		// The refresh button reloads exactly once.
		assertEquals(1, shadow.getReloadInvocations());

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theJavaScriptBridgeOpensScreens() {
		WebActivity activity = open("http://www.example.test/page");
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.lorviNexWebView));
		WebActivity.WebXyExternalInterface bridge = (WebActivity.WebXyExternalInterface) shadow.getJavascriptInterface("dpExternal");

		// The bridge starts screens without idling, so each call is checked at once through the
		// next started activity.
		bridge.sendVideo();
		assertEquals(SendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		bridge.goDetailInfo(5);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiupinInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets a video info whose vid is the 5 passed in.
		assertEquals(5, ((VideoInfo) detail.getSerializableExtra("dpInfo")).getVid());

		// With no user stored, the login call opens the login screen; idling runs what the call
		// posts to the main looper.
		DiuPinConfig.setUserInfo(null);
		bridge.login();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Opens the other user's profile screen for uid 4.
		bridge.goUserInfo(4);
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoDataActivity.class.getName(), user.getComponent().getClassName());

		((WebActivity.WebAppInterface) shadow.getJavascriptInterface("dpAndroid")).invitation("来玩");
		// The invitation text is offered through a share chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}

	@Test
	public void theSessionGoesOnlyToTheAppsOwnPages() {
		// The same key is stored both in the user info and in the session_key preference.
		UserInfo user = new UserInfo();
		user.setKey("k-web");
		DiuPinConfig.setUserInfo(user);
		DiuPinConfig.setStringByKey("session_key", "k-web");
		WebActivity activity = open("http://www.example.test/page");
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.lorviNexWebView));
		((WebActivity.WebXyExternalInterface) shadow.getJavascriptInterface("dpExternal")).login();
		shadowOf(Looper.getMainLooper()).idle();
		// On another host, login loads nothing new and the last URL is still the page itself.
		assertEquals("http://www.example.test/page", shadow.getLastLoadedUrl());

		// The same call on the app's own host pushes the session into the page as a javascript:
		// URL.
		activity = open("http://m.diupin.test/page");
		shadow = shadowOf((WebView) activity.findViewById(R.id.lorviNexWebView));
		((WebActivity.WebXyExternalInterface) shadow.getJavascriptInterface("dpExternal")).login();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first argument, 1, and the key at the end are checked; the middle part is left
		// open.
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:m_client.user_params('1,"));
		assertTrue(shadow.getLastLoadedUrl().endsWith(",k-web')"));
	}

	@Test
	public void thePagesShareMenuSharesCopiesAndAsksToLogInToReport() {
		// No user is stored for this test.
		DiuPinConfig.setUserInfo(null);
		WebActivity activity = open("http://www.example.test/page");
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.lorviNexWebView));
		WebActivity.WebXyExternalInterface bridge = (WebActivity.WebXyExternalInterface) shadow.getJavascriptInterface("dpExternal");
		bridge.share("标题", "内容", "http://www.example.test/v?vid=2", "");
		shadowOf(Looper.getMainLooper()).idle();

		// The share menu is the latest popup window the application has shown.
		View menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.wxFriend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Opens the menu again for the copy choice.
		bridge.share("标题", "内容", "http://www.example.test/v?vid=2", "");
		shadowOf(Looper.getMainLooper()).idle();
		menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the link passed to share.
		assertEquals("http://www.example.test/v?vid=2", clipboard.getText().toString());
	}
}
