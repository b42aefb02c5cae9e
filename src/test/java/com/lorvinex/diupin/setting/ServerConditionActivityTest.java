/*
 * Opens the terms screen under Robolectric and checks that its condition text view begins with the
 * user-agreement heading. This shows that the terms text was actually loaded into the view and not
 * left empty.
 */
package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorvinex.diupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConditionActivityTest {

	@Test
	public void showsTheTermsAsset() {
		ServerConditionActivity activity = Robolectric.setupActivity(ServerConditionActivity.class);
		String text = ((TextView) activity.findViewById(R.id.conditionText)).getText().toString();
		assertTrue(text.startsWith("用户协议"));
	}
}
