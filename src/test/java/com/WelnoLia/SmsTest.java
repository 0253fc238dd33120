package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.WelnoLia.bean.ContactBean;
import com.WelnoLia.bean.MessageBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.ui.HomeSMSActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.adapter.HomeSMSAdapter;
import com.WelnoLia.ui.main.ChooseSendContactListActivity;
import com.WelnoLia.ui.main.NewSmsActivity;
import com.WelnoLia.ui.msg.ThreadMsgListActivity;
import com.WelnoLia.utils.UiTool;
import com.android.internal.telephony.ISms;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmsTest extends AppTestBase {
	private String num;
	private MainActivity main;

	@Before
	public void user() {
		UserInfo u = login("13900050001");
		num = u.getVirtualPhoneList().isEmpty() ? giveNumber() : u.getVirtualPhoneList().get(0).getVirtualPhone();
		main = startMain().get();
	}

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void sendsToEachNumberThroughAccessCode() {
		// Robolectric's host has no SMS service: this one answers the calls SmsManager.divideMessage makes.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (p, m, args) -> m.getName().equals("asBinder") ? new Binder()
						: m.getName().equals("getPreferredSmsSubscription") ? 1 : m.getReturnType() == boolean.class ? false : null));
		NewSmsActivity a = Robolectric.buildActivity(NewSmsActivity.class).setup().get();
		set(a, R.id.msgEdit, new String(new char[75]).replace('\0', '短'));
		assertEquals("5/2", text(a, R.id.number));
		set(a, R.id.phoneNumsEdit, "13800000001,13800000002");
		a.findViewById(R.id.sendMsg).performClick();
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(UiTool.getJieruNum(num) + "13800000002", sent.getDestinationAddress());
		assertEquals(2, sent.getParts().size());
		assertEquals(2, HomeSMSActivity.getMsgOfVirtualNum(ctx(), num).size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusesMissingInputAndBadNumbers() {
		NewSmsActivity a = Robolectric.buildActivity(NewSmsActivity.class).setup().get();
		a.findViewById(R.id.sendMsg).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		set(a, R.id.phoneNumsEdit, "13800000001,123");
		a.findViewById(R.id.sendMsg).performClick();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		set(a, R.id.msgEdit, "hi");
		a.findViewById(R.id.sendMsg).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(HomeSMSActivity.getSMSAll(ctx()).isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void picksRecipientsFromContacts() throws Exception {
		DbUtils db = DbUtils.create(ctx());
		for (int i = 0; i < 26; i++) {
			ContactBean c = new ContactBean();
			c.setDisplayName((char) ('A' + i) + "name");
			c.setPhoneNum("138000000" + (10 + i));
			c.setVirtualnum(num);
			db.saveOrUpdate(c);
		}
		NewSmsActivity a = Robolectric.buildActivity(NewSmsActivity.class).setup().get();
		set(a, R.id.phoneNumsEdit, "13800000001");
		a.findViewById(R.id.add_btn).performClick();
		Intent pick = next();
		ChooseSendContactListActivity c = Robolectric.buildActivity(ChooseSendContactListActivity.class, pick).setup().get();
		ListView lv = c.findViewById(R.id.acbuwa_list);
		View bar = c.findViewById(R.id.fast_scroller);
		float y = bar.getHeight() * 20.5f / 27; // "T"
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		waitFor(() -> lv.getFirstVisiblePosition() == 19);
		lv.getAdapter().getView(0, null, lv).performClick();
		lv.getAdapter().getView(2, null, lv).performClick();
		c.findViewById(R.id.okBtn).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("13800000001,13800000010,13800000012", text(a, R.id.phoneNumsEdit));
	}

	private void menu(View target, int item) {
		target.performLongClick();
		ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		l.performItemClick(l, item, item);
	}

	private void message(DbUtils db, String address, long date, String text) throws Exception {
		MessageBean m = new MessageBean();
		m.setAddress(address);
		m.setDate(date);
		m.setText(text);
		m.setRead("0");
		m.setType(1);
		m.setVirtualnum(num);
		db.saveOrUpdate(m);
	}

	@Test
	public void smsPageOpensThreadsAndMenusAct() throws Exception {
		DbUtils db = DbUtils.create(ctx());
		message(db, "13800000001", 3000, "a");
		message(db, "13800000002", 2000, "b");
		message(db, "13800000001", 4000, "c");
		main.sendBroadcast(new Intent("refresh_sms"));
		LocalActivityManager m = ReflectionHelpers.getField(main, "manager");
		ListView lv = m.getActivity("MsgActivity").findViewById(R.id.list);
		HomeSMSAdapter ad = (HomeSMSAdapter) lv.getAdapter();
		waitFor(() -> ad.getCount() == 2);
		assertEquals("13800000001", ad.getItem(0).getMessageBean().getAddress());
		assertEquals("2", ad.getItem(0).getCount());
		ad.getView(0, null, lv).performClick();
		waitFor(() -> "1".equals(ad.getItem(0).getMessageBean().getRead()));
		ThreadMsgListActivity t = Robolectric.buildActivity(ThreadMsgListActivity.class, next()).setup().get();
		assertEquals("13800000001", text(t, R.id.title));
		ListView ml = t.findViewById(R.id.msg_list);
		menu(ml.getAdapter().getView(0, null, ml).findViewById(R.id.layout_bj), 1);
		assertEquals("a", next().getStringExtra("msg"));
		menu(ml.getAdapter().getView(0, null, ml).findViewById(R.id.layout_bj), 0);
		waitFor(() -> ml.getAdapter().getCount() == 1);

		menu(ad.getView(0, null, lv), 2);
		assertEquals("13800000001", ((ClipboardManager) ctx().getSystemService("clipboard")).getText().toString());
		menu(ad.getView(0, null, lv), 1);
		assertEquals("tel:" + UiTool.getJieruNum(num) + "13800000001", next().getDataString());
		menu(ad.getView(0, null, lv), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> ad.getCount() == 1);
	}
}
