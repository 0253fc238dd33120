/*
 * Tests how the splash screen routes a saved user and how the main screen reacts to a second login
 * of the same phone. It also checks that a stopped stub gives the net error toast. Each case
 * drives real activities under Robolectric and reads which activity they start next.
 */
package com.WelnoLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.data.LoginActivityData;
import com.WelnoLia.ui.LoginActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.WelcomeActivity;
import com.WelnoLia.ui.more.LockActivity;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.common.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1 and 3 against the back end: splash routing of a saved user, the 1001 refresh, a stopped back end. */
@RunWith(RobolectricTestRunner.class)
public class BackendRoutingTest extends AppTestBase {

	/**
	 * Builds a fresh splash screen each time, so repeated calls reflect the preferences as they
	 * are at that moment.
	 */
	private String splashLeadsTo() {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the main looper's clock forward 3 seconds so the splash's delayed start fires.
		// getNextStartedActivity then also removes that intent from the queue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashRoutesSavedUser() {
		login("13900003201");
		assertEquals(MainActivity.class.getName(), splashLeadsTo());
		giveNumber();
		assertEquals(MainActivity.class.getName(), splashLeadsTo());
		// Any SIM_INFO that differs from the one login saved sends the user back to LoginActivity.
		LocalPreference.getPreferences(ctx()).setString("SIM_INFO", "460009999999999");
		assertEquals(LoginActivity.class.getName(), splashLeadsTo());

		LockDataUtil lock = LockDataUtil.getInstance(ctx());
		lock.setLockUsed(true);
		assertEquals(LockActivity.class.getName(), splashLeadsTo());
		// A lock switched on without a password leaves state 1. After setPWD("1235") the splash
		// still goes to the lock screen, but the state reads 0.
		assertEquals(1, lock.getState());
		lock.setPWD("1235");
		assertEquals(LockActivity.class.getName(), splashLeadsTo());
		assertEquals(0, lock.getState());
	}

	@Test
	public void loginElsewhereShowsDialog() {
		String phone = "13900003202";
		login(phone);
		giveNumber();
		LoginActivityData.getCheckCode(phone);
		// Logs the same phone in a second time directly, so the session saved by the first login
		// is no longer the newest.
		assertEquals(0, LoginActivityData.login(phone, stub.checkCode(phone)).getCode());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.comment) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment)).getText()
						.toString().startsWith("检测到您号码在其他地方登录"));
		// Waits a second of real time, with the looper still being pumped, so the remaining
		// start-up answers land before OK is pressed.
		long end = System.currentTimeMillis() + 1000; // the other start-up answers (power state) arrive
		waitFor(() -> System.currentTimeMillis() > end);
		// The next line drains activities already started, so the intent read after the click can
		// only come from OK.
		Dialog dialog = ShadowDialog.getLatestDialog();
		while (shadowOf(main).getNextStartedActivity() != null) ;
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Pressing OK also clears the saved user, which leaves the user number blank.
		assertTrue(StringUtils.isBlank(App.getAppInstance().getUserInfo().getUserNo()));
	}

	@Test
	public void stoppedBackEndGivesNetError() throws Exception {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) act.findViewById(R.id.phone)).setText("13900003203");
		// The stub is stopped only inside this try, and the finally restarts it so later tests
		// find it running.
		stub.stop();
		try {
			act.findViewById(R.id.vcode_btn).performClick();
			waitFor(() -> ctx().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			stub.start();
		}
		// A network failure keeps the user on the login screen.
		assertFalse(act.isFinishing());
	}
}
