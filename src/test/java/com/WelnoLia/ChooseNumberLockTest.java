/*
 * Drives three flows against the stub. The first pages through and chooses a number in
 * ChoosePhoneNumActivity, which registers it, stores it in user_info and sends a fixed SMS. The
 * second is the identity dialog shown when the stub asks for it, whose name and ID checks run in a
 * fixed order. The third is the pattern lock reached from WelcomeActivity, first set and then
 * checked. openChooser must run before choose, since both use the act and list fields it fills.
 */
package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.WelcomeActivity;
import com.WelnoLia.ui.adapter.ChoosePhoneNumListAdapter;
import com.WelnoLia.ui.more.ChoosePhoneNumActivity;
import com.WelnoLia.ui.more.ChoosePhoneNumSuccessActivity;
import com.WelnoLia.ui.more.LockActivity;
import com.WelnoLia.ui.more.LockManageActivity;
import com.WelnoLia.utils.LocalPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Choosing a number, the real-name check (ID card rules), the app lock. */
@RunWith(RobolectricTestRunner.class)
public class ChooseNumberLockTest extends AppTestBase {
	private static final String USER = "13900007711";
	private ChoosePhoneNumActivity act;
	private ListView list;

	private void openChooser() {
		// A page holds at most five numbers, so with 12 free numbers the first page shows 5 and
		// with 3 it shows 3; the count is read from the stub before the activity loads.
		int first = Math.min(5, stub.freeNumbers().size());
		act = Robolectric.buildActivity(ChoosePhoneNumActivity.class).setup().get();
		list = act.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == first);
	}

	private String choose(int i) {
		// Clicks the radio in a freshly built row view; the adapter then reports that row's number
		// as chosen.
		list.getAdapter().getView(i, null, list).findViewById(R.id.phoneNumRadio).performClick();
		return ((ChoosePhoneNumListAdapter) list.getAdapter()).getChoosedPhoneNum();
	}

	private String started(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void chooseAndRegister() {
		login(USER);
		openChooser();
		Object first = list.getAdapter().getItem(0);
		act.findViewById(R.id.nextPageBtn).performClick();
		// The next page must start with a different number than the first page did.
		assertNotEquals(first, list.getAdapter().getItem(0));
		act.findViewById(R.id.okBtn).performClick();
		TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.comment);
		assertEquals("请先选择您要绑定的小号", alert.getText().toString());

		// Chooses the second row of the page now shown, after the page turn.
		String num = choose(1);
		act.findViewById(R.id.okBtn).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), started(act));
		assertEquals(USER, stub.ownerOf(num));
		assertTrue(LocalPreference.getPreferences(ctx()).getString("user_info", "").contains(num));
		var sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065923101", sms.getDestinationAddress());
		assertEquals("DG", sms.getText());
	}

	@Test
	public void realNameCheckWhenTheServerAsks() {
		login("13900007712");
		// The flag is set only while the chooser loads and is reset in finally, so a failed wait
		// cannot leave other tests needing the identity check; the activity keeps the answer in
		// its private isNeedVerifyIdentity field.
		stub.identityCheck = true;
		try {
			openChooser();
			waitFor(() -> ReflectionHelpers.<Boolean>getField(act, "isNeedVerifyIdentity"));
		} finally {
			stub.identityCheck = false;
		}
		String num = choose(0);
		act.findViewById(R.id.okBtn).performClick();
		// With the check required, OK opens the identity dialog instead of registering, so the
		// number still has no owner.
		assertNull(stub.ownerOf(num));
		var d = ShadowDialog.getLatestDialog();
		// Each row is name, ID and the toast expected, in the order the checks are made: empty
		// name, empty ID, a 16-character ID, a letter in the body, a wrong last character; the
		// last row ends in lowercase x, has no toast to check and is accepted.
		String[][] refused = { { "", "11010519491231002X", "请输入姓名" }, { "张三", "", "请输入身份证" },
				{ "张三", "1101051949123100", "身份证号码应为18位" }, { "张三", "1101051949123100A2", "身份证号码格式不正确" },
				{ "张三", "110105194912310021", "身份证号码校验位错误" }, { "张三", "11010519491231002x", null } };
		for (String[] r : refused) {
			((TextView) d.findViewById(R.id.userName)).setText(r[0]);
			((TextView) d.findViewById(R.id.identityCodeEdit)).setText(r[1]);
			d.findViewById(R.id.reg_btn).performClick();
			if (r[2] != null) assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		waitFor(act::isFinishing);
		// The stub keeps name and ID joined by a pipe, with the x kept lowercase.
		assertEquals("张三|11010519491231002x", stub.identityOf(num));
		var done = Robolectric.buildActivity(ChoosePhoneNumSuccessActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals(num, ((TextView) done.findViewById(R.id.choosedPhoneNum)).getText().toString());
		startMain();
		assertEquals(1, App.getAppInstance().getUserInfo().getVirtualPhoneList().size());
		assertEquals(num, App.getAppInstance().getUserInfo().getVirtualPhoneList().get(0).getVirtualPhone());
	}

	/**
	 * Starts WelcomeActivity and advances the main looper two seconds so its delayed start of
	 * LockActivity runs; state is 1 while no pattern is stored and 0 once one is, as the two calls
	 * below show.
	 */
	private LockActivity startWithLock(int state) {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent i = shadowOf(w).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(state, LockDataUtil.getInstance(ctx()).getState());
		return Robolectric.buildActivity(LockActivity.class, i).setup().get();
	}

	private void tap(LockActivity a, String pattern, String toast) {
		ViewGroup grid = a.findViewById(R.id.lockGrid);
		// Pattern digits 1 to 9 map to grid children 0 to 8, so 1597 clicks children 0, 4, 8 and
		// 6.
		for (char c : pattern.toCharArray()) grid.getChildAt(c - '1').performClick();
		a.findViewById(R.id.okBtn).performClick();
		if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockIsSetThenChecked() {
		if (login(USER).getVirtualPhoneList().isEmpty()) giveNumber();
		LockDataUtil lock = LockDataUtil.getInstance(ctx());
		lock.setPWD("1234");
		LockManageActivity manage = Robolectric.buildActivity(LockManageActivity.class).setup().get();
		((CheckBox) manage.findViewById(R.id.lockSwitch)).performClick();
		assertTrue(lock.getLockUsed());
		assertEquals("", lock.getPWD());

		LockActivity a = startWithLock(1);
		tap(a, "123", "至少需要点选4个点");
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, "1597", "图形锁设置成功");
		assertEquals(MainActivity.class.getName(), started(a));
		assertEquals("1597", lock.getPWD());

		a = startWithLock(0);
		tap(a, "1598", "图形锁错误，请重试");
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, "1597", null);
		assertEquals(MainActivity.class.getName(), started(a));
	}
}
