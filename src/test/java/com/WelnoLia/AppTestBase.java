/*
 * Provides shared test plumbing. It starts the BackendStub once, logs users in and gives them
 * numbers through the app's own data classes, and saves the results the way the screens do. It
 * also pumps Robolectric's main looper while waiting. Two @After hooks drain the app's threads and
 * posted work and close call overlays, so no state or late answer leaks into the next test.
 */
package com.WelnoLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.ChoosePhoneNumData;
import com.WelnoLia.data.LoginActivityData;
import com.WelnoLia.stub.BackendStub;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.broadcastReceiver.TelReceiver;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.SIMCardInfoUtil;
import com.WelnoLia.utils.common.async.Result;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared test base: the back-end stand-in started once, a login through the app's data layer, async waits. */
public abstract class AppTestBase {
	/**
	 * Static and created only when null, so later tests in the same run reuse the running stub.
	 * Nothing here stops it.
	 */
	protected static BackendStub stub;

	@Before
	public void startStub() throws Exception {
		if (stub == null) {
			stub = new BackendStub(8651);
			stub.start();
		}
	}

	/**
	 * Lets every thread of the app's own (its requests, MainActivity's number poll) end and every answer it
	 * posted run before the test ends, so that none lands in a later test or in Robolectric's set-up of it.
	 */
	@After
	public void finishAppThreads() throws InterruptedException {
		// Loops until no app thread is left and the main looper is idle. Running posted answers
		// can start new threads, so the check repeats after each idle. There is no deadline.
		while (true) {
			Thread t = Thread.getAllStackTraces().entrySet().stream()
					.filter(e -> e.getKey() != Thread.currentThread() && (isApp(e.getKey().getClass().getName())
							|| Arrays.stream(e.getValue()).anyMatch(f -> isApp(f.getClassName()))))
					.map(Map.Entry::getKey).findFirst().orElse(null);
			if (t == null && shadowOf(Looper.getMainLooper()).isIdle()) return;
			// Waits at most 100 ms per round, so results the thread has already posted still get
			// run below.
			if (t != null) t.join(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean isApp(String className) {
		// Classes under com.WelnoLia.stub are left out, so the stub, which stays started across
		// tests, is not waited for.
		return className.startsWith("com.WelnoLia.") && !className.startsWith("com.WelnoLia.stub.");
	}

	/** Closes call overlays left open, since TelReceiver keeps the last one in a static field across tests. */
	@After
	public void closeCallOverlays() {
		ShadowWindowManagerImpl wm = Shadow.extract(ctx().getSystemService(Context.WINDOW_SERVICE));
		// Iterates over a copy, so views removed by clearTopWindow do not disturb the loop.
		for (View v : new ArrayList<>(wm.getViews())) {
			if (v.findViewById(R.id.call_head) != null) TelReceiver.clearTopWindow(v, ctx());
		}
	}

	protected Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in through the stand-in and saves the user the way LoginActivity does. */
	protected UserInfo login(String phone) {
		// Requests a check code first, then logs in with the code the stub reports for that phone.
		assertEquals(0, LoginActivityData.getCheckCode(phone).getCode());
		Result<UserInfo> r = LoginActivityData.login(phone, stub.checkCode(phone));
		assertEquals(r.getDesc(), 0, r.getCode());
		UserInfo data = r.getData();
		data.saveSelfAsJsonToSharedPref(ctx());
		// Reloads the user from shared preferences after the save, so App and the saved JSON
		// agree.
		App.getAppInstance().initUserInfo();
		LocalPreference p = LocalPreference.getPreferences(ctx());
		p.setString("user_key", data.getUserKey());
		p.setString("LOGIN_SIM_INFO", App.getAppInstance().IMEI_IMSI);
		// Storing the current IMSI as SIM_INFO is what lets the splash send this user to
		// MainActivity. Changing it sends the user to LoginActivity instead.
		p.setString("SIM_INFO", SIMCardInfoUtil.getIMSI(ctx()));
		return App.getAppInstance().getUserInfo();
	}

	/** Registers a free number for the logged-in user and saves it the way ChoosePhoneNumActivity does. */
	protected String giveNumber() {
		UserInfo user = App.getAppInstance().getUserInfo();
		// Always takes the stub's first free number.
		String num = stub.freeNumbers().get(0);
		Result<UserInfo> r = ChoosePhoneNumData.registerByVirtualphone(user.getUserNo(), num);
		assertEquals(r.getDesc(), 0, r.getCode());
		// Only the first returned virtual phone is added to the user before saving and reloading.
		user.addOtherPhoneNum(r.getData().getVirtualPhoneList().get(0));
		user.saveSelfAsJsonToSharedPref(ctx());
		App.getAppInstance().initUserInfo();
		return num;
	}

	/**
	 * Starts the main screen and waits for its start-up user refresh to come back and rebuild the header,
	 * so that the answer lands neither in a later step nor in a later test.
	 */
	protected static ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "refresh_main_header".equals(i.getAction())));
		return c;
	}

	/** Runs the main looper until the condition holds (async results arrive there). */
	protected static void waitFor(BooleanSupplier cond) {
		// Allows 10 seconds, then fails with "timed out". Each round runs the posted main-looper
		// work, rechecks and sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without the condition having held.
				return;
			}
		}
	}
}
