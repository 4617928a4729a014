/*
 * Tests the user-centre login dialog that opens when the recommended channel's buy button is
 * pressed without an eduId. login clears the static login URL, launches at the welcome page, opens
 * SecondKillActivity and presses buy. submit types a phone and a password into the two fields and
 * presses confirm. answer returns the last buy result that was logged. The tests cover a bad phone
 * refused before any request, a sign-in that shows the account number and then lets the user buy,
 * and a wrong password.
 */
package com.lorvirel.edu.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.student.activity.SecondKillActivity;
import com.lorvirel.edu.student.activity.WelcomeActivity;
import com.lorvirel.edu.tv.Tv;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HuanEduUCTest extends TvTestCase {

	/**
	 * The login dialog, as the recommended channel's buy button opens it without an eduId, on a
	 * screen started at the welcome page, before the main screen ever ran.
	 */
	private Tv login() throws Exception {
		// As in a new process: an earlier test's main screen set it in the shared sandbox.
		HuanEduUC.UcUrl.USER_LOGIN = "";
		Tv tv = Tv.launch();
		assertEquals(WelcomeActivity.class, tv.top().getClass());
		tv.start(SecondKillActivity.class.getName());
		// requestFocus puts focus on buy, so the ENTER below presses it.
		tv.top().findViewById(R.id.featured_recommend_btn_buy).requestFocus();
		tv.press("ENTER");
		assertEquals("huan_edu_uc_user_edit", tv.focusName());
		return tv;
	}

	private static void submit(Tv tv, String phone, String password) {
		// The phone goes into the focused user field, and DOWN moves to the password field.
		tv.type(phone);
		tv.press("DOWN");
		tv.type(password);
		focus(tv, "DOWN", "huan_edu_uc_login_confirm_btn");
		tv.press("ENTER");
	}

	private static String answer() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SecondKillActivity")) {
			// Each matching line replaces the one before, so the last is kept; the result is null
			// if no line starts with recommend_btn_buy.
			last = item.msg.startsWith("recommend_btn_buy") ? item.msg : last;
		}
		return last;
	}

	@Test
	public void anEmptyOrMalformedPhoneIsRefusedBeforeAnythingIsSent() throws Exception {
		Tv tv = login();
		// Confirm with both fields empty must be refused with the phone toast.
		focus(tv, "DOWN", "huan_edu_uc_login_confirm_btn");
		tv.press("ENTER");
		assertEquals("请输入正确的手机号码！", tv.newToast());
		focus(tv, "UP", "huan_edu_uc_user_edit");
		// A seven-digit number is refused as well, and neither attempt may request user_logIn.ws.
		submit(tv, "1380000", "123456");
		assertEquals("请输入正确的手机号码！", tv.newToast());
		assertNull(lastRequest("user_logIn.ws"));
	}

	@Test
	public void aKnownUserSignsInIsShownOnTheBarAndMayThenBuy() throws Exception {
		Tv tv = login();
		submit(tv, "13800000000", "123456");
		assertTrue(Tv.texts(tv.window()).contains("登录成功"));
		tv.press("ENTER");
		// After signing in, the bar shows account 100001, and the next ENTER on buy opens the pay
		// dialog with its QR-code button.
		assertTrue(Tv.texts(tv.window()).contains("乐学号：100001"));
		tv.press("ENTER");
		assertNotNull(tv.dialog().findViewById(R.id.dialog_pay_btn_erweima_buy));
	}

	@Test
	public void aWrongPasswordShowsTheFailure() throws Exception {
		Tv tv = login();
		submit(tv, "13800000000", "654321");
		assertTrue(Tv.texts(tv.window()).contains("登录失败"));
		// answer() doubles as the assertion message, so a failure shows the logged line.
		assertTrue(answer(), answer().contains("isSucceed==false"));
	}
}
