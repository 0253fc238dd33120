/*
 * Static helpers the screens share: network and intent checks, lookups in the signed-in user's
 * virtual-number list, dialing and texting through an access-code prefix, and reads and writes of
 * both the app database and the system contacts provider. Calls and messages follow one path: save
 * a record, start the platform action, then send a refresh broadcast (refresh_call_history,
 * refresh_sms, refresh_contact) so open lists reload. Records are tagged with MainActivity's
 * currently chosen number, and getContactName resolves names only within that number's contacts.
 */
package com.WelnoLia.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.bean.ContactBean;
import com.WelnoLia.bean.LastCallOutNumInfo;
import com.WelnoLia.bean.MessageBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.BlackListData;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.broadcastReceiver.TelReceiver;
import com.WelnoLia.ui.main.NewSmsActivity;
import com.WelnoLia.ui.service.MainService;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 界面常用工具: 拨号, 短信, 联系人, 黑名单, 系统通讯录
 */
public class UiTool {

	/** 网络不可用时提示并返回false */
	public static boolean isNetOk(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean isIntentContaintKey(Activity activity, String key) {
		// getExtras is null when the intent carries no extras, which counts as the key being
		// absent.
		Bundle b = activity.getIntent().getExtras();
		return b != null && b.containsKey(key);
	}

	/** null when the key is not in the extras */
	public static Object getIntentContaintKeyValue(Activity activity, String key) {
		// A key present with a null value also yields null, so null alone cannot tell the two
		// cases apart.
		return isIntentContaintKey(activity, key) ? activity.getIntent().getExtras().get(key) : null;
	}

	/** 小号对应的接入号, 没有时为"" */
	public static String getJieruNum(String virtualPhone) {
		for (UserInfo.Item item : App.getAppInstance().getUserInfo().getVirtualPhoneList()) {
			// Returns the first matching item's code; a null virtualPhone never matches, so it
			// also yields "".
			if (item.getVirtualPhone() != null && item.getVirtualPhone().equals(virtualPhone))
				return item.getAccessCode() == null ? "" : item.getAccessCode();
		}
		return "";
	}

	/** 号码是否以用户某个小号的接入号开头 */
	public static boolean isStartWithVirtualPre(String number) {
		for (UserInfo.Item item : App.getAppInstance().getUserInfo().getVirtualPhoneList()) {
			// Blank access codes are skipped because every string starts with "", which would make
			// any number match.
			if (!StringUtils.isBlank(item.getAccessCode()) && number != null
					&& number.startsWith(item.getAccessCode()))
				return true;
		}
		return false;
	}

	/** 通过接入号拨打, 记录通话记录 */
	public static void call(Context context, String phoneNum, String jieruNum) {
		// The call is logged before dialing, with type 2 (the outgoing type CallHistoryListAdapter
		// draws) and duration 0.
		CallLogBean bean = new CallLogBean();
		bean.setNumber(phoneNum);
		bean.setName(getContactName(context, phoneNum));
		bean.setType(2);
		// Stored as millisecond text, which CallHistoryListAdapter parses back with Long.valueOf.
		bean.setDate(System.currentTimeMillis() + "");
		bean.setDuration(0);
		bean.setVirtualnum(MainActivity.getMainActvityChoosedNum());
		save(context, bean);
		// The dialed string is the access code followed by the number, e.g. code "a" and number
		// "b" give tel:ab; an empty code dials the number alone.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jieruNum + phoneNum));
		// NEW_TASK is needed because context may be a Service or the application rather than an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Set before showCallOutInfoPage is called, so the static value already holds this number
		// when that method runs.
		MainService.setLastCallOutNumInfo(new LastCallOutNumInfo(phoneNum));
		TelReceiver.showCallOutInfoPage(context);
		// Sent after save returns, so a reload sees the new row.
		context.sendBroadcast(new Intent("refresh_call_history"));
	}

	/** 打开发短信页面 */
	public static void sendMsg(Context context, String phoneNum, String name) {
		// Passes the number as the phone extra; NEW_TASK allows starting from a non-Activity
		// context.
		Intent intent = new Intent(context, NewSmsActivity.class);
		intent.putExtra("phone", phoneNum);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 通过接入号发送短信并保存 */
	public static void sendMsg(String phoneNum, String content, Context context, String jieruNum) {
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits content into SMS-sized parts, sent together as one multipart
		// message to the access code plus number; no sent or delivery intents are given, so the
		// outcome is not reported back.
		sms.sendMultipartTextMessage(jieruNum + phoneNum, null, sms.divideMessage(content), null, null);
		MessageBean mb = new MessageBean();
		mb.setName(getContactName(context, phoneNum));
		mb.setAddress(phoneNum);
		mb.setText(content);
		mb.setDate(System.currentTimeMillis());
		// The user's own outgoing text is stored as read ("1").
		mb.setRead("1");
		mb.setVirtualnum(MainActivity.getMainActvityChoosedNum());
		save(context, mb);
		// Open conversation screens such as ThreadMsgListActivity reload on this broadcast.
		context.sendBroadcast(new Intent("refresh_sms"));
	}

	/** 订购/退订短信 */
	public static void sendOrderMsg(String phoneNum, String content, Context context, String jieruNum) {
		// The text goes out as a single part and is not saved locally, unlike sendMsg.
		SmsManager.getDefault().sendTextMessage(jieruNum + phoneNum, null, content, null, null);
	}

	/** 弹出添加联系人对话框, 保存到当前小号 */
	public static void AddContactItem(final Context context, final String phone) {
		// The dialog's fields are wired in initListener; show then displays it.
		new CommonDialog(context, R.layout.add_contact_dialog, R.style.MyDialog) {
			@Override
			public void initListener() {
				final EditText nameEdit = (EditText) findViewById(R.id.contact_name_edit);
				final EditText phoneEdit = (EditText) findViewById(R.id.contact_phone_edit);
				// Prefills the number the caller passed; the user can still edit it.
				phoneEdit.setText(phone);
				findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = nameEdit.getText().toString().trim();
						String num = phoneEdit.getText().toString().trim();
						// Both fields are trimmed first, so spaces alone count as blank, and the
						// dialog stays open for another try.
						if (StringUtils.isBlank(name) || StringUtils.isBlank(num)) {
							Toast.makeText(context, "请输入姓名和号码", Toast.LENGTH_SHORT).show();
							return;
						}
						ContactBean bean = new ContactBean();
						bean.setDisplayName(name);
						bean.setPhoneNum(num);
						bean.setVirtualnum(MainActivity.getMainActvityChoosedNum());
						// Saved to the app's own database under the current virtual number, not to
						// the system contacts.
						save(context, bean);
						context.sendBroadcast(new Intent("refresh_contact"));
						closeDialog();
					}
				});
				findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
			}
		}.show();
	}

	/** 把号码加入小号的黑名单 */
	public static void AddUserBlackPhone(final Context context, final String virtualPhone, final String blackPhone) {
		// The waiting dialog stays up until the callback runs, whatever the request returns.
		final CommonDialog dialog = DialogUtil.waiting(context);
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				// The request carries the signed-in user's number, the virtual number and the
				// number to block.
				return BlackListData.AddUserBlackPhone(App.getAppInstance().getUserInfo().getUserNo(),
						virtualPhone, blackPhone);
			}
		}, new Callback<Result<String>>() {
			@Override
			public void onHandle(Result<String> param) {
				// The toast shows the result's description text for either outcome.
				dialog.closeDialog();
				Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void closeInputBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the view's window token is used, so any view in the same window works.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void switchBtnVisibleState(View view) {
		// Anything not VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE.
		view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public static String getObjJson(Object obj) {
		return new Gson().toJson(obj);
	}

	/** 例如 initStrs(24, "点") 得到 "00点" 到 "23点" */
	public static String[] initStrs(int count, String suffix) {
		// %02d pads 0 to 9 to two digits; a count of 0 returns an empty array, and counts above
		// 100 give three-digit entries.
		String[] strs = new String[count];
		for (int i = 0; i < count; i++)
			strs[i] = String.format("%02d", i) + suffix;
		return strs;
	}

	/** 系统通讯录里是否有该号码 */
	public static boolean isSysContainPhoneNum(Context context, String number) {
		// Matches the stored NUMBER column exactly, so the same number saved in another format is
		// not found.
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone._ID },
				Phone.NUMBER + " = ?", new String[] { number }, null);
		if (c == null)
			return false;
		boolean has = c.getCount() > 0;
		c.close();
		return has;
	}

	/** 按名字找系统联系人(raw contact)的id, 没有时为0 */
	public static long getContactIdByName(Context context, String name) {
		// Compares the primary display name exactly and takes the first row when several raw
		// contacts share it.
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.DISPLAY_NAME_PRIMARY + " = ?", new String[] { name }, null);
		long id = 0;
		if (c != null) {
			if (c.moveToFirst())
				id = c.getLong(0);
			c.close();
		}
		return id;
	}

	/** 新建系统联系人 name, 号码 number */
	public static void insertNewPhoneNumber(Context context, String name, String number) {
		// An empty raw contact is inserted first because the name and phone data rows must point
		// at its id.
		Uri uri = context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
		if (uri == null)
			return;
		// The new raw contact's id is the last segment of the returned URI.
		long rawContactId = Long.parseLong(uri.getLastPathSegment());
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		// Only GIVEN_NAME is written; no family name is stored.
		values.put(StructuredName.GIVEN_NAME, name);
		context.getContentResolver().insert(Data.CONTENT_URI, values);
		insertAddPhoneNumber(context, rawContactId, number);
	}

	/** 给已有系统联系人加一个号码 */
	public static void insertAddPhoneNumber(Context context, long contactId, String number) {
		ContentValues values = new ContentValues();
		// contactId must be a raw contact id, like those getContactIdByName and
		// insertNewPhoneNumber supply.
		values.put(Data.RAW_CONTACT_ID, contactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		context.getContentResolver().insert(Data.CONTENT_URI, values);
	}

	/** 当前小号下该号码的联系人名字, 没有时为号码本身 */
	private static String getContactName(Context context, String phoneNum) {
		try {
			// Looks only among contacts saved under the currently chosen virtual number; the first
			// match wins.
			List<ContactBean> list = DbUtils.create(context).findAll(Selector.from(ContactBean.class)
					.where("phoneNum", "=", phoneNum).and("virtualnum", "=", MainActivity.getMainActvityChoosedNum()));
			if (list != null && list.size() > 0)
				return list.get(0).getDisplayName();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached on no match and on a database error, so records show the number when no name is
		// known.
		return phoneNum;
	}

	private static void save(Context context, Object bean) {
		try {
			// saveOrUpdate inserts a new row or updates the existing one with the same id.
			DbUtils.create(context).saveOrUpdate(bean);
		} catch (DbException e) {
			// Errors are only printed and callers carry on; e.g. call still dials when its log
			// cannot be saved.
			e.printStackTrace();
		}
	}
}
