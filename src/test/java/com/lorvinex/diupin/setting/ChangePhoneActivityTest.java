/*
 * Takes the seeded user 13800000003 through the two-step phone change against the local backend.
 * The first step sends the new phone and the password, and a confirmation dialog follows. The
 * second step asks for an SMS code to the new phone and disables its code button. The code is read
 * back from the server's SMS record and confirmed, which finishes the screen and moves the
 * account. Other tests recreate the screen in either step, leave it while requests are out, and
 * give a wrong password.
 */
package com.lorvinex.diupin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.TestBackend;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.until.UserHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {
	/**
	 * Every test moves the account to this number, and the server's last SMS code for it fills the
	 * code field.
	 */
	private static final String NEW_PHONE = "13600000006";
	@Rule
	public final TestBackend backend = new TestBackend();
	private ActivityController<ChangePhoneActivity> controller;
	private ChangePhoneActivity activity;

	@Before
	public void setUp() throws Exception {
		TestBackend.login("13800000003", "pass1234");
		controller = Robolectric.buildActivity(ChangePhoneActivity.class).setup();
		activity = controller.get();
		// Lets the screen's startup work settle before any test touches it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only fills and submits the first step; it does not wait for the answer, so callers idle or
	 * step the looper themselves.
	 */
	private void firstStep(String password) {
		((EditText) activity.findViewById(R.id.et_new_phone)).setText(NEW_PHONE);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_next_step).performClick();
		// The next-step click must show the confirmation synchronously, or this picks up an older
		// dialog.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialogPositiveButton).performClick();
	}

	@Test
	public void bothStepsMoveTheAccountToTheNewPhone() throws Exception {
		assertEquals("13800000003", ((android.widget.TextView) activity.findViewById(R.id.tv_current_phone)).getText().toString());
		firstStep("pass1234");
		// The second step asks for a code to the new phone as it opens.
		TestBackend.idleUntil(() -> activity.findViewById(R.id.btn_get_code) != null
				&& !activity.findViewById(R.id.btn_get_code).isEnabled());
		((EditText) activity.findViewById(R.id.et_code)).setText(backend.server().lastSmsCode(NEW_PHONE));
		activity.findViewById(R.id.btn_confirm).performClick();
		// Finishing is the screen's sign that the change went through.
		TestBackend.idleUntil(activity::isFinishing);

		// The stored login name already holds the new number.
		assertEquals(NEW_PHONE, DiuPinConfig.getStringByKey("loginName"));
		// Logging out and back in with the new number and the old password shows the server moved
		// the account; login throws if it is refused.
		UserHelper.loginOut();
		TestBackend.login(NEW_PHONE, "pass1234");
	}

	@Test
	public void bothStepsComeBackWhenTheDeviceTurns() throws Exception {
		// Recreated before the first step too, so the whole flow runs on a rebuilt activity.
		controller.recreate();
		activity = controller.get();
		firstStep("pass1234");
		TestBackend.idleUntil(() -> activity.findViewById(R.id.btn_get_code) != null
				&& !activity.findViewById(R.id.btn_get_code).isEnabled());

		// Recreated during the second step: the step is rebuilt with the same phone and asks for a
		// code again.
		controller.recreate();
		activity = controller.get();
		// The step asks again for a code to the same phone.
		TestBackend.idleUntil(() -> !activity.findViewById(R.id.btn_get_code).isEnabled());
		assertEquals(NEW_PHONE, ((android.widget.TextView) activity.findViewById(R.id.et_phone)).getText().toString());
		((EditText) activity.findViewById(R.id.et_code)).setText(backend.server().lastSmsCode(NEW_PHONE));
		activity.findViewById(R.id.btn_confirm).performClick();
		TestBackend.idleUntil(activity::isFinishing);
		assertEquals(NEW_PHONE, DiuPinConfig.getStringByKey("loginName"));
	}

	@Test
	public void leavingWhileARequestIsOutIsNoCrash() throws Exception {
		// An array so the listener lambda can change the count.
		int[] answered = {0};
		// Counts this screen's requests alone; the login's own follow-up request may still be out.
		DiuPinApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
			// The first step's request and the code request, each counted once when answered.
			if (request.getUrl().contains("a=updatePhone1") || request.getUrl().contains("c=sms")) {
				answered[0]++;
			}
		});
		firstStep("pass1234");
		// Back to the first step as soon as the second has asked for its code, before the answer.
		for (long end = System.currentTimeMillis() + 10000; activity.findViewById(R.id.btn_get_code) == null
				&& System.currentTimeMillis() < end; Thread.sleep(1)) {
			// Steps one task at a time so the loop stops as soon as the second step exists, before
			// the code answer is handled; idle would run past that point.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		activity.onBackPressed();
		// 2 answers: the first step and the code request.
		TestBackend.idleUntil(() -> answered[0] == 2);

		// Sent to the background before the first step is answered, the screen shows the second on return.
		firstStep("pass1234");
		// Stopped before the first step is answered.
		controller.pause().stop();
		// 4 answers, so the second step opened and asked for its code while the screen was
		// stopped.
		TestBackend.idleUntil(() -> answered[0] == 4);
		controller.start().resume();
		assertEquals(NEW_PHONE, ((android.widget.TextView) activity.findViewById(R.id.et_phone)).getText().toString());

		// The screen closed before the first step is answered.
		activity.onBackPressed();
		firstStep("pass1234");
		// Destroyed before any answer arrives.
		controller.pause().stop().destroy();
		// 5 answers: only the first step's, as no code request follows this time.
		TestBackend.idleUntil(() -> answered[0] == 5);
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		firstStep("not-the-pass");
		// The toast shows the server's own refusal text, and the screen stays open.
		TestBackend.idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
