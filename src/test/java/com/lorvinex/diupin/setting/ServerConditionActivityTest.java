package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lorvinex.diupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConditionActivityTest {

	@Test
	public void showsTheTermsAsset() {
		ServerConditionActivity activity = Robolectric.setupActivity(ServerConditionActivity.class);
		String text = ((TextView) activity.findViewById(R.id.conditionText)).getText().toString();
		assertTrue(text.startsWith("用户协议"));
	}

	@Test
	public void pathExtraPicksAnotherAsset() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerConditionActivity.class)
				.putExtra("path", "config.txt");
		ServerConditionActivity activity = Robolectric.buildActivity(ServerConditionActivity.class, intent)
				.setup().get();
		String text = ((TextView) activity.findViewById(R.id.conditionText)).getText().toString();
		assertTrue(text.contains("function_urls"));
	}
}
