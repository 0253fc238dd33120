/*
 * Covers LoginActivity: a check-code request that starts a 90-second countdown, a wrong code
 * refused with a toast, and the right code logging in. A successful login clears the lock pattern
 * and saves user, key and SIM preferences before opening MainActivity. Input alerts are checked in
 * order, along with the look-around button. Each test gets a fresh activity from the Before
 * method.
 */
package com.WelnoLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.ui.LoginActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.utils.LocalPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login: check code with countdown, refused and accepted codes, input alerts, look around. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
	private LoginActivity act;

	@Before
	public void open() {
		act = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void enter(String phone, String code, boolean agreed) {
		((TextView) act.findViewById(R.id.phone)).setText(phone);
		((TextView) act.findViewById(R.id.vcode)).setText(code);
		((CheckBox) act.findViewById(R.id.checkBox)).setChecked(agreed);
	}

	private String alertAfterClick(int button) {
		act.findViewById(button).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment)).getText().toString();
	}

	private String nextStarted() {
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void checkCodeThenLogin() throws Exception {
		// Gives Robolectric's telephony shadow a subscriber ID so the login can be shown to store
		// it under SIM_INFO.
		shadowOf((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("460001234567890");
		String phone = "13900003101";
		enter(phone, "", true);
		TextView codeBtn = act.findViewById(R.id.vcode_btn);
		codeBtn.performClick();
		// the countdown's sleeps run on the fake clock: its ticks are all queued at once
		long end = System.currentTimeMillis() + 10000;
		while (!codeBtn.getText().toString().endsWith("s") && System.currentTimeMillis() < end)
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		// Stopping at the first tick shows that the countdown starts at 90s with the button
		// disabled.
		assertEquals("90s", codeBtn.getText().toString());
		assertFalse(codeBtn.isEnabled());
		waitFor(codeBtn::isEnabled);
		String code = stub.checkCode(phone);
		// Picks whichever of 1111 and 2222 differs from the real code, so the entry is always
		// wrong.
		enter(phone, code.equals("1111") ? "2222" : "1111", true);
		act.findViewById(R.id.regBtn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());

		// Stores a pattern first so the test can show that a successful login clears it.
		LockDataUtil.getInstance(ctx()).setPWD("1234");
		enter(phone, code, true);
		act.findViewById(R.id.regBtn).performClick();
		waitFor(act::isFinishing);
		assertEquals("", LockDataUtil.getInstance(ctx()).getPWD());
		LocalPreference p = LocalPreference.getPreferences(ctx());
		assertEquals(phone, App.getAppInstance().getUserInfo().getUserNo());
		assertTrue(p.getString("user_info", "").contains(phone));
		assertEquals(App.getAppInstance().getUserInfo().getUserKey(), p.getString("user_key", ""));
		assertFalse(p.getString("user_key", "").isEmpty());
		assertEquals(App.getAppInstance().IMEI_IMSI, p.getString("LOGIN_SIM_INFO", null));
		assertEquals("460001234567890", p.getString("SIM_INFO", ""));
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	@Test
	public void badInputGivesAlerts() {
		// Each step fixes the previous fault, so the alerts show the check order: empty phone, a
		// 10-digit phone, a 3-digit code, then the agreement box left unticked.
		enter("", "", true);
		assertEquals("手机号不能为空", alertAfterClick(R.id.vcode_btn));
		enter("1390000310", "", true);
		assertEquals("请输入正确的手机号", alertAfterClick(R.id.vcode_btn));
		enter("13900003102", "123", true);
		assertEquals("验证码位数不正确", alertAfterClick(R.id.regBtn));
		enter("13900003102", "1234", false);
		assertEquals("请先同意'用户使用协议'", alertAfterClick(R.id.regBtn));
		// The refused phone never reached the stub, and no alert closed the screen.
		assertTrue(stub.checkCode("1390000310") == null && !act.isFinishing());
	}

	@Test
	public void lookAroundOpensMain() {
		act.findViewById(R.id.lookBtn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(act.isFinishing());
	}
}
