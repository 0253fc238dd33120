package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.WelnoLia.data.DataUtils;
import com.WelnoLia.ui.more.PhoneNumManageActivity;
import com.WelnoLia.ui.more.RechargeActivity;
import com.WelnoLia.utils.LocalPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the number management screen. */
@RunWith(RobolectricTestRunner.class)
public class NumberManageTest extends AppTestBase {
	private static final String USER = "13900000601";
	private String num;

	/** Logs in with `count` numbers and opens the screen (on `phoneNum` when given). */
	private PhoneNumManageActivity open(String phoneNum, int count) {
		login(USER);
		while (App.getAppInstance().getUserInfo().getVirtualPhoneList().size() < count) giveNumber();
		num = App.getAppInstance().getUserInfo().getVirtualPhoneListOfIndex(0).getVirtualPhone();
		Intent i = new Intent(ctx(), PhoneNumManageActivity.class);
		if (phoneNum != null) i.putExtra("phoneNum", phoneNum);
		PhoneNumManageActivity a = Robolectric.buildActivity(PhoneNumManageActivity.class, i).setup().get();
		waitFor(() -> phoneNum != null || pref(num).equals("1"));
		return a;
	}

	private String pref(String key) {
		return LocalPreference.getPreferences(ctx()).getString(key, "");
	}

	private static boolean sent(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	@Test
	public void switchTurnsNumberOffAndOnAndRefusalSwitchesBack() {
		PhoneNumManageActivity a = open(null, 1);
		View shade = a.findViewById(R.id.shadowFrameLayout);
		a.findViewById(R.id.checkBox).performClick();
		waitFor(() -> pref(num).equals("0"));
		assertEquals("0", stub.powerState(num));
		assertEquals(View.VISIBLE, shade.getVisibility());
		assertTrue(sent("refresh_main_header_after_modify_name"));
		a.findViewById(R.id.checkBox).performClick();
		waitFor(() -> pref(num).equals("1"));
		assertEquals(View.INVISIBLE, shade.getVisibility());
		a = open("17099999999", 1);
		a.findViewById(R.id.checkBox).performClick();
		waitFor(() -> "该号码不属于您，无权操作".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.shadowFrameLayout).getVisibility());
	}

	@Test
	public void nicknameRefusesBlankAndLongAndSavesFiveCharacters() {
		PhoneNumManageActivity a = open(null, 1);
		a.findViewById(R.id.item0).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = d.findViewById(R.id.comment);
		for (String[] c : new String[][] {{"", "请输入新昵称"}, {"abcdef", "昵称必须小于5个字"}}) {
			name.setText(c[0]);
			d.findViewById(R.id.ok).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		name.setText("abcde");
		d.findViewById(R.id.ok).performClick();
		TextView title = a.findViewById(R.id.titleBar_center_btn);
		waitFor(() -> title.getText().toString().equals("abcde-" + num));
		assertEquals("abcde", stub.groupName(num));
		assertTrue(pref("user_info").contains("\"abcde\""));
	}

	@Test
	public void popupSwitchesNumberAndFetchButtonShowsBalance() {
		PhoneNumManageActivity a = open(null, 2);
		String other = App.getAppInstance().getUserInfo().getVirtualPhoneListOfIndex(1).getVirtualPhone();
		DataUtils.SetPhonePowerStatus(USER, other, "0");
		TextView money = a.findViewById(R.id.moneyTxt);
		View shade = a.findViewById(R.id.shadowFrameLayout);
		choose(a, 1);
		waitFor(() -> shade.getVisibility() == View.VISIBLE && money.getVisibility() == View.VISIBLE);
		choose(a, 0);
		assertEquals(View.INVISIBLE, shade.getVisibility());
		assertEquals(View.GONE, money.getVisibility());
		a.findViewById(R.id.getMoneyBtn).performClick();
		waitFor(() -> money.getVisibility() == View.VISIBLE);
		assertEquals("¥10.00", money.getText().toString());
	}

	private void choose(PhoneNumManageActivity a, int position) {
		a.findViewById(R.id.titleBar_center_btn).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView)).performItemClick(null, position, position);
	}

	@Test
	public void rechargeRowOpensRechargePageAndBackWalksHistoryFirst() {
		PhoneNumManageActivity a = open(null, 1);
		a.findViewById(R.id.item5).performClick();
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		WebView web = r.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1:8651/recharge.html?virtualPhone=" + num, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		r.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		r.onBackPressed();
		assertTrue(r.isFinishing());
	}

	@Test
	public void cancelSendsTdAndDropsTheNumber() {
		open(null, 1).findViewById(R.id.item4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065900001 TD", sms.getDestinationAddress() + " " + sms.getText());
		assertFalse(pref("user_info").contains(num));
		assertTrue(sent("refresh_main_header"));
	}
}
