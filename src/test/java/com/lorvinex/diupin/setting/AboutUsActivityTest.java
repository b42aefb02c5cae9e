/*
 * Checks the rows of the about screen. One copies an account name to the clipboard and confirms
 * with a toast. The other two start ACTION_VIEW intents for fixed web addresses.
 */
package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lorvinex.diupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void rowsCopyTheAccountAndOpenTheLinks() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);

		// The account text goes to the system clipboard service, where the test reads it back.
		activity.findViewById(R.id.wxlayout).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("sample_account", clipboard.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		// Both link rows use ACTION_VIEW with the address as intent data, so the browser is chosen
		// by the system.
		activity.findViewById(R.id.wbLayout).performClick();
		Intent weibo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.com/u/1000000000", weibo.getDataString());

		activity.findViewById(R.id.dpLayout).performClick();
		assertEquals("http://www.company.example", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
