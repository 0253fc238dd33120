/*
 * Checks HomeMoreActivity's seven-row list before login, after login and after a number is given,
 * plus AboutActivity and the upgrade check. click performs a row click and returns the activity it
 * started, or null. opened expects a start, while alertAfterClick expects none and reads the alert
 * dialog's text instead. Rows 0 and 1 lead to login until a user exists; afterwards their targets
 * depend on whether the user owns a number.
 */
package com.WelnoLia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.WelnoLia.data.UpdateUtils;
import com.WelnoLia.ui.HomeMoreActivity;
import com.WelnoLia.ui.LoginActivity;
import com.WelnoLia.ui.WebViewActivity;
import com.WelnoLia.ui.WebViewSpecialActivity;
import com.WelnoLia.ui.more.AboutActivity;
import com.WelnoLia.ui.more.LockManageActivity;
import com.WelnoLia.ui.more.PhoneNumManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more page: the seven rows, about, the upgrade check, share and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest extends AppTestBase {
	private HomeMoreActivity act;

	@Before
	public void open() {
		act = Robolectric.buildActivity(HomeMoreActivity.class).setup().get();
	}

	private Intent click(int row) {
		ListView list = act.findViewById(R.id.listView);
		list.performItemClick(null, row, row);
		return shadowOf(act).getNextStartedActivity();
	}

	private String opened(int row) {
		return click(row).getComponent().getClassName();
	}

	private String alertAfterClick(int row) {
		// The row must start no activity, only show the alert.
		assertNull(click(row));
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment)).getText().toString();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		assertEquals(LoginActivity.class.getName(), opened(0));
		assertEquals(LoginActivity.class.getName(), opened(1));
		login("13900007701");
		ListView list = act.findViewById(R.id.listView);
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("关于", ((TextView) row.findViewById(R.id.more_item_title)).getText().toString());
		ImageView icon = row.findViewById(R.id.more_item_icon);
		// Checks the icon by the resource ID its drawable was created from.
		assertEquals(R.drawable.more_icon_m4, shadowOf(icon.getDrawable()).getCreatedFromResId());

		Intent apply = click(0);
		assertEquals(WebViewSpecialActivity.class.getName(), apply.getComponent().getClassName());
		// The apply page's URL ends with the logged-in user's phone number as the phoneno
		// parameter.
		assertTrue(apply.getStringExtra("url").endsWith("phoneno=13900007701"));
		assertEquals("您还没有小号,快去申请吧！", alertAfterClick(1));
		assertEquals(LockManageActivity.class.getName(), opened(2));
		assertEquals(AboutActivity.class.getName(), opened(3));
		Intent share = click(5);
		// Sharing goes through a chooser wrapping an ACTION_SEND intent whose text names the app.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(act.getString(R.string.app_name)));

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, click(6)).setup().get();
		assertEquals("用户使用协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
		WebView page = web.findViewById(R.id.webview);
		assertEquals("file:///android_asset/html/agreement.html", shadowOf(page).getLastLoadedUrl());
		// read returns -1 on an empty stream, so a value above zero shows the asset exists and
		// starts with a nonzero byte.
		assertTrue(ctx().getAssets().open("html/agreement.html").read() > 0);

		giveNumber();
		// Once the user owns a number, row 0 refuses a second one and row 1 opens number
		// management.
		assertEquals("一个手机号只能拥有一个小号!", alertAfterClick(0));
		assertEquals(PhoneNumManageActivity.class.getName(), opened(1));
	}

	@Test
	public void aboutShowsVersionAndCallsService() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.servicephone).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void upgradeOffersNewerVersionOnly() throws Exception {
		// A newest version code of 2 makes the check offer an upgrade; it is reset to 1 in finally
		// so a failed wait does not leak into other tests.
		stub.newestVersionCode = 2;
		try {
			click(4);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			stub.newestVersionCode = 1;
		}
		// Accepting the upgrade opens the stub's newest URL with ACTION_VIEW.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(stub.newestUrl, view.getDataString());

		// With the code back at 1, a check with false and then a row click are run; after a pause
		// and idle the toast count is exactly one, so no duplicate toast was shown.
		UpdateUtils.checkNewestVersionInfo(act, false);
		click(4);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("您使用的已经是最新版本", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
