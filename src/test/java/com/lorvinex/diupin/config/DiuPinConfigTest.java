package com.lorvinex.diupin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.http.LorviNexUrl;
import com.lorvinex.diupin.until.ReadTextFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiuPinConfigTest {

	@Test
	public void applicationReadsTheDynamicConfigFromItsAsset() throws Exception {
		DiuPinApplication application = (DiuPinApplication) RuntimeEnvironment.getApplication();
		assertEquals(application, DiuPinApplication.getInstance());
		DiuPinConfig.setDynamicConfig(null);
		DiuPinConfig.setStringByKey(DiuPinConfig.CONFIG_KEY,
				ReadTextFile.readTextFile(application.getAssets().open("config.txt")));

		assertEquals("http://127.0.0.1:8787/api.php",
				DiuPinConfig.getDynamicConfig().getFunction_urls().getCore().get(0));
		assertTrue(LorviNexUrl.getActionUrl(1, "sms", "send")
				.equals("http://127.0.0.1:8787/api.php?c=sms&a=send"));
	}
}
