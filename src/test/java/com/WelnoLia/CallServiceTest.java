/*
 * Checks that the call-watching service starts with the app and on boot, and that it shows a
 * floating caller view in the window manager. For ringing calls that carry the 11833 prefix, the
 * view names the saved contact or shows the bare number, and it is removed at idle. Calls without
 * the prefix get no view. A call placed from the app shows an outgoing view that a button folds
 * and a long press closes. Setup gives every test a logged-in user, a number and a contact tied to
 * that number.
 */
package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.WelnoLia.bean.ContactBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.broadcastReceiver.TelReceiver;
import com.WelnoLia.ui.service.MainService;
import com.WelnoLia.utils.UiTool;
import com.lidroid.xutils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest extends AppTestBase {
	private String num;
	private MainActivity main;

	@Before
	public void user() throws Exception {
		UserInfo u = login("13900060001");
		// Uses the user's first virtual number when one exists, otherwise asks giveNumber for one,
		// so every test has a number for the contact and the call prefix.
		num = u.getVirtualPhoneList().isEmpty() ? giveNumber() : u.getVirtualPhoneList().get(0).getVirtualPhone();
		main = startMain().get();
		ContactBean c = new ContactBean();
		c.setDisplayName("张三");
		c.setPhoneNum("13800000001");
		c.setVirtualnum(num);
		DbUtils.create(ctx()).saveOrUpdate(c);
	}

	/**
	 * Returns the first window-manager view whose tree holds phoneNumTextView, or null when no
	 * caller view is on screen; tests use null to mean the view was removed.
	 */
	private View overlay() {
		ShadowWindowManagerImpl wm = Shadow.extract(ctx().getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v.findViewById(R.id.phoneNumTextView) != null) return v;
		}
		return null;
	}

	private String overlayText() {
		// Fails with a NullPointerException when no caller view is showing, so each call also
		// asserts that the view exists.
		return ((TextView) overlay().findViewById(R.id.phoneNumTextView)).getText().toString();
	}

	@Test
	public void bootAndAppStartStartTheServiceWhichListensForCalls() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The first queued service start was made before the test body ran; getNextStartedService
		// removes it, so the next read sees only the start caused by the boot broadcast.
		assertEquals(MainService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued boot broadcast so its receiver can start the service.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		MainService s = Robolectric.buildService(MainService.class).create().get();
		assertTrue(shadowOf(s.getSystemService(TelephonyManager.class)).getListener() instanceof TelReceiver);
	}

	@Test
	public void ringingCallShowsContactOrNumberUntilIdle() {
		MainService s = Robolectric.buildService(MainService.class).create().get();
		TelephonyManager tm = s.getSystemService(TelephonyManager.class);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "11833" + "13800000001");
		assertEquals("来自:张三", overlayText());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(overlay());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "11833" + "13800000002");
		assertEquals("来自:13800000002", overlayText());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Without the 11833 prefix the call is not handled, so no view appears.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000009");
		assertNull(overlay());
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Test
	public void callFromAppShowsOutgoingOverlay() throws Exception {
		UiTool.call(main, "13800000001", UiTool.getJieruNum(num));
		assertEquals("呼叫:张三", overlayText());
		View content = overlay().findViewById(R.id.content);
		int shown = content.getVisibility();
		overlay().findViewById(R.id.btn).performClick();
		assertNotEquals(shown, content.getVisibility());
		// Holds the touch down for over a second before lifting it; this long press is what
		// removes the view.
		overlay().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(1100);
		overlay().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNull(overlay());
	}
}
