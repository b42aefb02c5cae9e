/*
 * Tests the generic text-change screen with no backend at all; everything it needs arrives in a
 * ChangeDataInfo under CHANGEINFO. open fills that info with a title, a starting value of "ab",
 * the result code to hand back and a character limit. The checks cover the nickname length rule on
 * confirm, trimming of the returned value, and cutting the input to the limit while a counter
 * shows the length.
 */
package com.lorvinex.diupin.userData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserChangeDataActivityTest {

	/**
	 * On a valid confirm, resultCode is the code the screen finishes with. maxSize caps how much
	 * text the field keeps.
	 */
	private static UserChangeDataActivity open(int resultCode, int maxSize) {
		UserChangeDataActivity.ChangeDataInfo info = new UserChangeDataActivity.ChangeDataInfo();
		info.setTitle("昵称");
		info.setEditValue("ab");
		info.setResultCode(resultCode);
		info.setMaxSize(maxSize);
		Intent intent = new Intent().putExtra(UserChangeDataActivity.CHANGEINFO, info);
		return Robolectric.buildActivity(UserChangeDataActivity.class, intent).setup().get();
	}

	@Test
	public void aNicknameOutsideTwoToTenIsRefusedAndAGoodOneIsHandedBack() {
		// A limit of 30 is well above 10, so any refusal below comes from the 2–10 rule and not
		// from the cut.
		UserChangeDataActivity activity = open(UserChangeDataActivity.NAME_RESULT_CODE, 30);
		EditText edit = (EditText) activity.findViewById(R.id.changeEditText);

		// One character is under the minimum of 2. The expected toast states the 2–10 rule and the
		// screen stays open.
		edit.setText("a");
		activity.findViewById(R.id.changeDateConfim).performClick();
		assertEquals("昵称只允许2-10个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// The surrounding spaces are trimmed before the length check and the hand-back. Three
		// characters remain, which is inside 2–10.
		edit.setText(" 新昵称 ");
		activity.findViewById(R.id.changeDateConfim).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(UserChangeDataActivity.NAME_RESULT_CODE, shadowOf(activity).getResultCode());
		assertEquals("新昵称", shadowOf(activity).getResultIntent().getStringExtra(UserChangeDataActivity.RESULT_VALUE));
	}

	@Test
	public void textIsCutAtTheMaximumAndCounted() {
		UserChangeDataActivity activity = open(UserChangeDataActivity.SIGN_RESULT_CODE, 5);
		EditText edit = (EditText) activity.findViewById(R.id.changeEditText);
		// With a limit of 5, seven typed characters are cut to "12345". The counter then reads
		// length over limit, "5/5".
		edit.setText("1234567");
		assertEquals("12345", edit.getText().toString());
		assertEquals("5/5", ((TextView) activity.findViewById(R.id.numHint)).getText().toString());
	}
}
