package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.WelnoLia.data.BlackListData;
import com.WelnoLia.ui.more.BlacklistActivity;
import com.WelnoLia.ui.more.PhoneNumManageActivity;
import com.WelnoLia.ui.more.RejectTimeAddActivity;
import com.WelnoLia.ui.more.RejectTimeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Consumer;

/** Issue 6: the blacklist and reject-period screens of a number, reached from its manage screen. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistRejectTest extends AppTestBase {
	private static final String USER = "13900000602";

	private String number() {
		if (login(USER).getVirtualPhoneList().isEmpty()) giveNumber();
		return App.getAppInstance().getUserInfo().getVirtualPhoneListOfIndex(0).getVirtualPhone();
	}

	/** Opens the manage screen (it holds the chosen number) and the screen its row starts. */
	private <T extends Activity> T open(int row, Class<T> cls) {
		PhoneNumManageActivity m = Robolectric.buildActivity(PhoneNumManageActivity.class).setup().get();
		m.findViewById(row).performClick();
		return Robolectric.buildActivity(cls, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	private static <T extends View> T row(ListView list, int i, int id) {
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void blacklistListsAddsRefusesSetsStatusAndDeletes() {
		String num = number();
		BlackListData.AddUserBlackPhone(USER, num, "13800000009");
		BlacklistActivity b = open(R.id.item3, BlacklistActivity.class);
		ListView list = b.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		EditText edit = b.findViewById(R.id.addBlackPhoneNumEdit);
		String[][] refused = {{"", "输入号不能为空"}, {"13a", "手机号有误"}, {"13800000009", "该用户已经是黑名单用户"}, {"13800000001", null}};
		for (String[] c : refused) {
			edit.setText(c[0]);
			b.findViewById(R.id.addToListBtn).performClick();
			waitFor(() -> c[1] == null ? list.getAdapter().getCount() == 2 : c[1].equals(toast()));
		}
		assertEquals("1", stub.blackStatus(num, "13800000001"));
		row(list, 0, R.id.checkBox).performClick();
		waitFor(() -> "0".equals(stub.blackStatus(num, "13800000009")));
		BlackListData.DelUserBlackPhone(USER, num, "13800000001");
		CheckBox box = row(list, 1, R.id.checkBox);
		box.performClick();
		waitFor(() -> "该号码不在黑名单中".equals(toast()));
		assertTrue(box.isChecked());
		BlackListData.AddUserBlackPhone(USER, num, "13800000001");
		b.findViewById(R.id.delBtn).performClick();
		for (int i = 0; i < 2; i++) ((CheckBox) row(list, i, R.id.checkBoxDel)).setChecked(true);
		b.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(stub.blacklist(num).isEmpty());
	}

	@Test
	public void rejectPeriodsAddEditSetStatusAndDelete() {
		String num = number();
		RejectTimeListActivity l = open(R.id.item6, RejectTimeListActivity.class);
		ListView list = l.findViewById(R.id.listView);
		l.findViewById(R.id.addBtn).performClick();
		save(l, a -> {
			a.findViewById(R.id.saveBtn).performClick();
			assertEquals("请先选择周期", toast());
			for (int id : new int[] {R.id.week1, R.id.week3, R.id.rejectPhoneCheckBox})
				((CheckBox) a.findViewById(id)).setChecked(true);
		});
		Map<String, String> p = stub.periods(num).get(0);
		assertEquals("09:00 18:00 1|3 1 0", String.join(" ", p.get("startTime"), p.get("endTime"), p.get("weeks"),
				p.get("callLimit"), p.get("smsLimit")));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("09:00-18:00", ((TextView) row(list, 0, R.id.time)).getText().toString());
		Spanned days = (Spanned) ((TextView) row(list, 0, R.id.weekInfo)).getText();
		for (int d = 0; d < 7; d++) {
			ForegroundColorSpan[] s = days.getSpans(d, d + 1, ForegroundColorSpan.class);
			assertEquals(d == 0 || d == 2, s.length > 0 && s[0].getForegroundColor() == Color.WHITE);
		}
		list.performItemClick(null, 0, 0);
		save(l, a -> {
			((RadioButton) a.findViewById(R.id.radioBtn3)).setChecked(true);
			Dialog d = ShadowDialog.getLatestDialog();
			((TimePicker) d.findViewById(R.id.timePicker1)).setHour(22);
			((TimePicker) d.findViewById(R.id.timePicker2)).setHour(7);
			((TimePicker) d.findViewById(R.id.timePicker2)).setMinute(0);
			d.findViewById(R.id.ok).performClick();
		});
		Map<String, String> q = stub.periods(num).get(0);
		assertEquals(p.get("id") + " 22:00 07:00 1|3", String.join(" ", q.get("id"), q.get("startTime"), q.get("endTime"), q.get("weeks")));
		waitFor(() -> ((TextView) row(list, 0, R.id.time)).getText().toString().equals("22:00-07:00"));
		row(list, 0, R.id.checkBox).performClick();
		waitFor(() -> "0".equals(stub.periods(num).get(0).get("isValid")));
		l.findViewById(R.id.delBtn).performClick();
		((CheckBox) row(list, 0, R.id.checkBoxDel)).setChecked(true);
		l.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> stub.periods(num).isEmpty() && list.getAdapter().getCount() == 0);
	}

	/** Fills the add/edit screen the list started, saves it and hands its result back to the list. */
	private void save(RejectTimeListActivity l, Consumer<RejectTimeAddActivity> fill) {
		Intent i = shadowOf(l).getNextStartedActivityForResult().intent;
		RejectTimeAddActivity a = Robolectric.buildActivity(RejectTimeAddActivity.class, i).setup().get();
		fill.accept(a);
		a.findViewById(R.id.saveBtn).performClick();
		waitFor(a::isFinishing);
		shadowOf(l).receiveResult(i, 1, null);
	}
}
