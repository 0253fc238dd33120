/*
 * Tests a number's blacklist screen and reject-period screens, both opened from the number's
 * manage screen. Each test logs USER in, makes sure the user has a number and opens the target
 * screen with the intent the manage row starts. It then drives the screens and checks both the
 * list views and the stub's stored state.
 */
package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.function.Consumer;

/** Issue 6: a number's blacklist and reject periods, reached from its manage screen. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistRejectTest extends AppTestBase {
	/**
	 * Reused across tests, so a number given once is found again by the isEmpty check in open.
	 */
	private static final String USER = "13900000602";
	/**
	 * The user's first virtual number, set by open and used for queries to the stub.
	 */
	private String num;

	/** Logs in, blacklists `black`, opens the manage screen (it holds the number) and the one `row` starts. */
	private <T extends Activity> T open(int row, Class<T> cls, String black) {
		if (login(USER).getVirtualPhoneList().isEmpty()) giveNumber();
		num = App.getAppInstance().getUserInfo().getVirtualPhoneListOfIndex(0).getVirtualPhone();
		// Goes straight to the back end before the screen opens, so the list's first load already
		// holds this entry.
		if (black != null) BlackListData.AddUserBlackPhone(USER, num, black);
		PhoneNumManageActivity m = Robolectric.buildActivity(PhoneNumManageActivity.class).setup().get();
		m.findViewById(row).performClick();
		// Building from the started intent hands the screen whatever the manage row put in it.
		return Robolectric.buildActivity(cls, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	private static <T extends View> T row(ListView list, int i, int id) {
		// Passing a null convertView inflates a new row each time, so the row always reflects the
		// adapter's current data.
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	@Test
	public void blacklistListsAddsRefusesSetsStatusAndDeletes() {
		BlacklistActivity b = open(R.id.item3, BlacklistActivity.class, "13800000009");
		ListView list = b.findViewById(R.id.listView);
		waitFor(() -> list.getCount() == 1);
		EditText edit = b.findViewById(R.id.addBlackPhoneNumEdit);
		// Each pair is input and expected toast. A null toast means the add must succeed and grow
		// the list to two rows, and the last pair re-adds an existing entry.
		for (String[] c : new String[][] {{"", "输入号不能为空"}, {"13a", "手机号有误"}, {"13800000001", null}, {"13800000009", "该用户已经是黑名单用户"}}) {
			edit.setText(c[0]);
			b.findViewById(R.id.addToListBtn).performClick();
			waitFor(() -> c[1] == null ? list.getCount() == 2 : c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		row(list, 0, R.id.checkBox).performClick();
		waitFor(() -> "0".equals(stub.blackStatus(num, "13800000009")));
		waitFor(() -> !((CheckBox) row(list, 0, R.id.checkBox)).isChecked());
		// Removed behind the screen's back, so toggling its row next is refused, and the box keeps
		// its checked state.
		BlackListData.DelUserBlackPhone(USER, num, "13800000001");
		CheckBox box = row(list, 1, R.id.checkBox);
		box.performClick();
		waitFor(() -> "该号码不在黑名单中".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(box.isChecked());
		BlackListData.AddUserBlackPhone(USER, num, "13800000001");
		b.findViewById(R.id.delBtn).performClick();
		// In delete mode both rows are marked before saving, which must empty both the list and
		// the stub.
		for (int i = 0; i < 2; i++) row(list, i, R.id.checkBoxDel).performClick();
		b.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> list.getCount() == 0 && stub.blacklist(num).isEmpty());
	}

	@Test
	public void rejectPeriodsAddEditSetStatusAndDelete() {
		RejectTimeListActivity l = open(R.id.item6, RejectTimeListActivity.class, null);
		ListView list = l.findViewById(R.id.listView);
		l.findViewById(R.id.addBtn).performClick();
		// The first save, with no weekday chosen, is refused with a toast. Weeks 1 and 3 and the
		// call box are then picked, and save's own click saves them.
		save(l, a -> {
			a.findViewById(R.id.saveBtn).performClick();
			assertEquals("请先选择周期", ShadowToast.getTextOfLatestToast());
			for (int id : new int[] {R.id.week1, R.id.week3, R.id.rejectPhoneCheckBox})
				a.findViewById(id).performClick();
		});
		assertEquals("1", stub.periods(num).get(0).get("callLimit"));
		waitFor(() -> list.getCount() == 1);
		assertEquals("09:00-18:00", ((TextView) row(list, 0, R.id.time)).getText().toString());
		Spanned days = (Spanned) ((TextView) row(list, 0, R.id.weekInfo)).getText();
		// Only characters 0 and 2 of the weekday text, matching week1 and week3, have foreground
		// color -1.
		for (int d = 0; d < 7; d++)
			assertEquals(d == 0 || d == 2, days.getSpans(d, d + 1, ForegroundColorSpan.class)[0].getForegroundColor() == -1);
		list.performItemClick(null, 0, 0);
		save(l, a -> {
			a.findViewById(R.id.radioBtn3).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((TimePicker) d.findViewById(R.id.timePicker1)).setHour(22);
			// Only the hours of the start picker change, so with its minutes left as they were the
			// row reads "22:00-07:00".
			TimePicker end = d.findViewById(R.id.timePicker2);
			end.setHour(7);
			end.setMinute(0);
			d.findViewById(R.id.ok).performClick();
		});
		waitFor(() -> list.getCount() == 1 && ((TextView) row(list, 0, R.id.time)).getText().toString().equals("22:00-07:00"));
		row(list, 0, R.id.checkBox).performClick();
		waitFor(() -> "0".equals(stub.periods(num).get(0).get("isValid")));
		waitFor(() -> !((CheckBox) row(list, 0, R.id.checkBox)).isChecked());
		l.findViewById(R.id.delBtn).performClick();
		row(list, 0, R.id.checkBoxDel).performClick();
		l.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> list.getCount() == 0 && stub.periods(num).isEmpty());
	}

	/** Fills and saves the add/edit screen the list started, and hands the result back. */
	private void save(RejectTimeListActivity l, Consumer<RejectTimeAddActivity> fill) {
		Intent i = shadowOf(l).getNextStartedActivityForResult().intent;
		RejectTimeAddActivity a = Robolectric.buildActivity(RejectTimeAddActivity.class, i).setup().get();
		fill.accept(a);
		a.findViewById(R.id.saveBtn).performClick();
		waitFor(a::isFinishing);
		// Delivers result code 1 for the intent, which is what makes the list screen reload.
		shadowOf(l).receiveResult(i, 1, null);
	}
}
