/*
 * Exercises MainActivity after login with one or more granted numbers. It covers the pager tabs
 * and title, the dial pad that calls through the number's access code, and call-log rows with
 * their history screen and long-press menu. It also covers adding a contact, the access code
 * written to system contacts, the side buttons that switch number and theme, and call-log
 * grouping. Helpers share the num field, so main must run first; page reads the activity's private
 * view list by reflection, and next reads started activities from the application-wide queue.
 */
package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.bean.ContactBean;
import com.WelnoLia.bean.HomeCallItemBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.callLog.CallHistoryListActivity;
import com.WelnoLia.ui.main.NewSmsActivity;
import com.WelnoLia.ui.more.ChoosePhoneNumActivity;
import com.WelnoLia.utils.UiTool;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
	String num;
	ActivityController<MainActivity> controller;

	/**
	 * Logs in and calls giveNumber numbers times; num keeps only the first number given, and the
	 * controller is kept so a test can drive the lifecycle.
	 */
	MainActivity main(String phone, int numbers) {
		login(phone);
		for (int i = 0; i < numbers; i++) {
			String n = giveNumber();
			if (num == null) num = n;
		}
		controller = startMain();
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	View page(MainActivity a, int i) throws Exception {
		// Reads MainActivity's private list field, the pager's page views; index 0 holds the call
		// log and index 2 the contacts.
		Field f = MainActivity.class.getDeclaredField("list");
		f.setAccessible(true);
		return ((List<View>) f.get(a)).get(i);
	}

	Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void dial(MainActivity a, String number) {
		type(a, number);
		a.findViewById(R.id.dial_call_btn).performClick();
		waitFor(() -> true);
	}

	/**
	 * Keys sit in rows of three under dial_keys, so i / 3 picks the row and i % 3 the column;
	 * index 7 is row 2, column 1. Every key whose label starts with the character is clicked, and
	 * characters with no key are skipped.
	 */
	void type(MainActivity a, String number) {
		ViewGroup keys = a.findViewById(R.id.dial_keys);
		for (char c : number.toCharArray())
			for (int i = 0; i < 12; i++) {
				Button b = (Button) ((ViewGroup) keys.getChildAt(i / 3)).getChildAt(i % 3);
				if (b.getText().charAt(0) == c) b.performClick();
			}
	}

	void menu(ListView list, int item) {
		// Long-clicks a freshly built view of the first row, then clicks an item in the menu
		// dialog it opens.
		list.getAdapter().getView(0, null, list).performLongClick();
		ListView m = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		m.performItemClick(null, item, item);
	}

	@Test
	public void pagesTabsAndTitle() {
		MainActivity a = main("13900000401", 1);
		UserInfo.Item it = App.getAppInstance().getUserInfo().getVirtualPhoneList().get(0);
		// The title joins the number's group name and the number with a hyphen.
		assertEquals(it.getGroupName() + "-" + num, ((TextView) a.findViewById(R.id.unloadedTitleBar)).getText().toString());
		ViewPager vp = a.findViewById(R.id.viewPage);
		assertEquals(0, vp.getCurrentItem());
		a.findViewById(R.id.msg_btn).performClick();
		assertEquals(1, vp.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageButton2).getVisibility());
		a.findViewById(R.id.contacts_btn).performClick();
		assertEquals(2, vp.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageButton3).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imageButton2).getVisibility());
		a.findViewById(R.id.more_btn).performClick();
		assertEquals(3, vp.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.moreActivityTitleBar).getVisibility());
		vp.setCurrentItem(0);
		assertTrue(((RadioButton) a.findViewById(R.id.call_history_btn)).isChecked());
		// After destroy no receiver for the refresh intents may remain registered.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.intentFilter.hasAction("refresh_call_history") || w.intentFilter.hasAction("refresh_contact"));
	}

	@Test
	public void dialBoardCallsThroughAccessCode() throws Exception {
		MainActivity a = main("13900000402", 1);
		// The delete key removes the trailing #, and pressing call with nothing more typed calls
		// the digits already entered.
		type(a, "13800000001#");
		a.findViewById(R.id.dial_delete_btn).performClick();
		dial(a, "");
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the access code for num followed by the typed number.
		assertEquals("tel:" + stub.accessCode(num) + "13800000001", call.getDataString());
		ListView list = page(a, 0).findViewById(R.id.call_log_list);
		assertEquals(1, list.getAdapter().getCount());
		// A touch on the list, here at y 300, hides the dial board.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 300, 0));
		assertEquals(View.GONE, a.findViewById(R.id.dial_board).getVisibility());
	}

	@Test
	public void callLogRowOpensHistory() throws Exception {
		MainActivity a = main("13900000403", 1);
		dial(a, "13800000001");
		// Pressing call again with nothing typed places a second call to the same number, so the
		// log shows one grouped row and the history two entries.
		dial(a, "");
		ListView list = page(a, 0).findViewById(R.id.call_log_list);
		assertEquals(1, list.getAdapter().getCount());
		// Drops the queued call intents so next returns the one started by the row click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.getAdapter().getView(0, null, list).performClick();
		Intent i = next();
		assertEquals("13800000001", i.getStringExtra("phoneNum"));
		CallHistoryListActivity h = Robolectric.buildActivity(CallHistoryListActivity.class, i).setup().get();
		assertEquals(2, ((ListView) h.findViewById(R.id.list)).getAdapter().getCount());
		h.findViewById(R.id.dialCallBtn).performClick();
		assertEquals("tel:" + stub.accessCode(num) + "13800000001", next().getDataString());
		h.findViewById(R.id.dialMsgBtn).performClick();
		Intent sms = next();
		assertEquals(NewSmsActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("13800000001", sms.getStringExtra("phone"));
		h.findViewById(R.id.dialNumAddPerson).performClick();
		assertEquals("13800000001", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contact_phone_edit)).getText().toString());
		// With a name passed in, the number counts as a known contact and adding it is refused
		// with a toast.
		i.putExtra("name", "Tom");
		h = Robolectric.buildActivity(CallHistoryListActivity.class, i).setup().get();
		h.findViewById(R.id.dialNumAddPerson).performClick();
		assertEquals("该联系人已在通讯录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callLogMenu() throws Exception {
		MainActivity a = main("13900000404", 1);
		dial(a, "13800000001");
		// Discards the call intent from dial so each menu item's own intent is read next.
		next();
		ListView list = page(a, 0).findViewById(R.id.call_log_list);
		// Menu items by index: 1 copies, 2 calls, 3 and 4 start intents carrying the number and a
		// name-and-number text, 5 blacklists, 6 opens the add-contact dialog, and 0 deletes after
		// confirming; delete runs last so the row exists for the others.
		menu(list, 1);
		assertEquals("13800000001", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		menu(list, 2);
		assertEquals(Intent.ACTION_CALL, next().getAction());
		menu(list, 3);
		assertEquals("13800000001", next().getStringExtra("phone"));
		menu(list, 4);
		// With no saved contact, the name line falls back to the number.
		assertEquals("姓名:13800000001\n号码:13800000001", next().getStringExtra("msg"));
		menu(list, 5);
		waitFor(() -> stub.blacklist(num).contains("13800000001"));
		menu(list, 6);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.contact_name_edit));
		menu(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> true);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void addContactFromContactsTab() throws Exception {
		MainActivity a = main("13900000405", 1);
		a.findViewById(R.id.contacts_btn).performClick();
		a.findViewById(R.id.imageButton3).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.contact_phone_edit)).setText("13800000002");
		d.findViewById(R.id.ok).performClick();
		// A phone without a name is refused with a toast and the dialog stays open.
		assertEquals("请输入姓名和号码", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.contact_name_edit)).setText("Tom");
		d.findViewById(R.id.ok).performClick();
		waitFor(() -> !d.isShowing());
		ListView list = page(a, 2).findViewById(R.id.contact_list);
		assertEquals(1, list.getAdapter().getCount());
		ContactBean c = (ContactBean) list.getAdapter().getItem(0);
		assertEquals("Tom", c.getDisplayName());
		assertEquals("13800000002", c.getPhoneNum());
		// The new contact is tied to the number chosen on the main screen.
		assertEquals(num, c.getVirtualnum());
	}

	@Test
	public void accessCodeGoesToSystemContacts() {
		main("13900000406", 1);
		int raw = 0;
		boolean name = false, phone = false;
		// Counts raw-contact inserts and, across all inserts, notes whether any carried the fixed
		// given name and whether any carried num's access code; exactly one raw contact is
		// expected.
		for (ShadowContentResolver.InsertStatement s : shadowOf(ctx().getContentResolver()).getInsertStatements()) {
			ContentValues v = s.getContentValues();
			if (s.getUri().equals(ContactsContract.RawContacts.CONTENT_URI)) raw++;
			name |= "51小号".equals(v.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
			phone |= stub.accessCode(num).equals(v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		assertEquals(1, raw);
		assertTrue(name && phone);
	}

	@Test
	public void sideButtonsSwitchTheme() {
		MainActivity a = main("13900000407", 3);
		List<UserInfo.Item> nums = App.getAppInstance().getUserInfo().getVirtualPhoneList();
		int t0 = App.getAppInstance().getThemeBean().getBigBg();
		// With three numbers, left from the first moves to the second and back again, while right
		// from the first moves to the third; each number brings its own background.
		a.findViewById(R.id.titleBar_left_btn).performClick();
		int t1 = App.getAppInstance().getThemeBean().getBigBg();
		assertNotEquals(t0, t1);
		assertEquals(nums.get(1).getVirtualPhone(), MainActivity.getMainActvityChoosedNum());
		a.findViewById(R.id.titleBar_left_btn).performClick();
		assertEquals(t0, App.getAppInstance().getThemeBean().getBigBg());
		assertEquals(num, MainActivity.getMainActvityChoosedNum());
		a.findViewById(R.id.titleBar_right_btn).performClick();
		int t2 = App.getAppInstance().getThemeBean().getBigBg();
		assertTrue(t2 != t0 && t2 != t1);
		assertEquals(nums.get(2).getVirtualPhone(), MainActivity.getMainActvityChoosedNum());
	}

	@Test
	public void plusButtonOpensNumberChooser() {
		MainActivity a = main("13900000408", 2);
		UserInfo user = App.getAppInstance().getUserInfo();
		// Drops the second number and sends refresh_main_header so the header sees one number;
		// left then keeps num and opens the chooser instead.
		user.delOtherPhoneNum(user.getVirtualPhoneListOfIndex(1).getVirtualPhone());
		a.sendBroadcast(new Intent("refresh_main_header"));
		waitFor(() -> true);
		a.findViewById(R.id.titleBar_left_btn).performClick();
		assertEquals(num, MainActivity.getMainActvityChoosedNum());
		assertEquals(ChoosePhoneNumActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void callLogGroupedNewestFirstForChosenNumber() throws Exception {
		MainActivity a = main("13900000409", 1);
		// Each entry is number:date:virtual number; number 1 appears twice for num, number 2 once,
		// and number 3 belongs to another virtual number.
		for (String s : new String[] { "1:1400000000000:" + num, "2:1500000000000:" + num, "1:1300000000000:" + num, "3:1600000000000:x" }) {
			String[] f = s.split(":");
			CallLogBean b = new CallLogBean();
			b.setNumber(f[0]);
			b.setDate(f[1]);
			b.setVirtualnum(f[2]);
			DbUtils.create(a).saveOrUpdate(b);
		}
		a.sendBroadcast(new Intent("refresh_call_history"));
		waitFor(() -> true);
		ListView list = page(a, 0).findViewById(R.id.call_log_list);
		// Number 3 is left out and number 1's two calls merge, leaving two rows; number 2's entry
		// at 1500000000000 is newest, so number 1 comes second with count 2.
		assertEquals(2, list.getAdapter().getCount());
		HomeCallItemBean second = (HomeCallItemBean) list.getAdapter().getItem(1);
		assertEquals("1", second.getCallLogBean().getNumber());
		assertEquals(2, second.getCount());
		// An unknown virtual number has an empty access code, and a number counts as prefixed only
		// when it starts with an access code.
		assertEquals("", UiTool.getJieruNum("x"));
		assertTrue(UiTool.isStartWithVirtualPre(stub.accessCode(num) + "1"));
		assertFalse(UiTool.isStartWithVirtualPre("1"));
	}
}
