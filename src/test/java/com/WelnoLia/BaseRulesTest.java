/*
 * Pins down the rules other tests rely on. These are the mobile-number pattern, the way AsyncUtil
 * turns an exception into a Result on the main thread, and message queries over the local xUtils
 * database. They also cover the shared title and back button, and the redirect of a user who is
 * not logged in.
 */
package com.WelnoLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.WelnoLia.bean.HomeSmsItemBean;
import com.WelnoLia.bean.MessageBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.ui.HomeSMSActivity;
import com.WelnoLia.ui.LoginActivity;
import com.WelnoLia.ui.more.AboutActivity;
import com.WelnoLia.utils.common.ValidateUtil;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.Callable;

/** Rules the jobs rest on: mobile check, async errors, local DB queries, the base screen and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest extends AppTestBase {

	@Test
	public void mobileRule() {
		assertTrue(ValidateUtil.isMobile("13900001234"));
		// The rejected inputs are null, empty, 10 digits, 12 digits, a second digit of 2, a
		// trailing letter and a leading 2.
		for (String bad : new String[] { null, "", "1390000123", "139000012345", "12900001234", "1390000123a", "23900001234" })
			assertFalse(bad, ValidateUtil.isMobile(bad));
	}

	@Test
	public void asyncFailureBecomesNetErrorResultOnMainThread() {
		final StringBuilder log = new StringBuilder();
		final Result<?>[] got = new Result<?>[1];
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			public Result<String> call() throws Exception {
				throw new ConnectException("refused");
			}
		}, new Callback<Result<String>>() {
			public void onStart() { log.append("start,"); }
			public void onHandle(Result<String> r) {
				log.append(Looper.myLooper() == Looper.getMainLooper() ? "main," : "worker,");
				got[0] = r;
			}
			public void onComplete() { log.append("done"); }
		});
		waitFor(() -> log.toString().endsWith("done"));
		// Shows the order of the three callbacks and that onHandle ran on the main looper, even
		// though call() threw on the worker.
		assertEquals("start,main,done", log.toString());
		// A ConnectException comes back as code -1 with the net_error string as its description.
		assertEquals(-1, got[0].getCode());
		assertEquals(ctx().getString(R.string.net_error), got[0].getDesc());
	}

	private MessageBean msg(String address, long date, String virtualnum) throws Exception {
		MessageBean m = new MessageBean();
		m.setAddress(address);
		m.setDate(date);
		m.setText("t" + date);
		m.setRead("0");
		m.setVirtualnum(virtualnum);
		// saveOrUpdate fills in the id that the test later reads from first.
		DbUtils.create(ctx()).saveOrUpdate(m);
		return m;
	}

	@Test
	public void smsQueriesOverLocalDb() throws Exception {
		assertTrue(HomeSMSActivity.getSMSByPhoneNum(ctx(), "13800000001").isEmpty());
		MessageBean first = msg("13800000001", 5000, "v1");
		msg("13800000001", 3000, "v1");
		msg("13800000002", 2000, "v1");
		msg("13800000003", 4000, "v2");
		// v1 holds two addresses. 13800000001 has two messages and comes first with count "2", and
		// 13800000002 has one. The v2 message is not counted.
		List<HomeSmsItemBean> rows = HomeSMSActivity.getMsgOfVirtualNum(ctx(), "v1");
		assertEquals(2, rows.size());
		assertEquals("13800000001", rows.get(0).getMessageBean().getAddress());
		assertEquals("2", rows.get(0).getCount());
		assertEquals("1", rows.get(1).getCount());
		// Deleting the message dated 5000 leaves only the one dated 3000, whose text is "t3000".
		HomeSMSActivity.delSMSById(ctx(), first.getId() + "");
		List<MessageBean> left = HomeSMSActivity.getSMSByPhoneNum(ctx(), "13800000001");
		assertEquals(1, left.size());
		assertEquals("t3000", left.get(0).getText());
	}

	@Test
	public void baseScreenTitleAndBackButton() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// LoginActivity shows the app title and hides back, while back on AboutActivity finishes
		// the screen.
		assertEquals("51小号", ((TextView) login.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.back_btn).getVisibility());
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void loggedOutUserIsSentToLogin() {
		// A fresh UserInfo is not logged in, and isLogined itself starts LoginActivity from the
		// application context.
		assertFalse(new UserInfo().isLogined(ctx()));
		Intent i = shadowOf((Application) ctx()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// NEW_TASK is required because the start comes from a non-activity context.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
