/*
 * Lists the contacts of the virtual number chosen in MainActivity, read from the local table with
 * xUtils DbUtils. The list loads once in onCreate and again on each "refresh_contact" broadcast,
 * and the receiver is registered from onCreate until onDestroy. Each reload asks MainActivity for
 * the chosen number at that moment, so a switch of number shows up on the next broadcast.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.ContactBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页联系人页: 主界面选定小号的联系人, 收到"refresh_contact"时重新加载
 */
public class HomeContactActivity extends Activity {
	private ArrayAdapter<ContactBean> adapter;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_page);
		// R.id.name is the text view the base ArrayAdapter fills with toString. getView then
		// overwrites it with the display name and fills the number view.
		adapter = new ArrayAdapter<ContactBean>(this, R.layout.home_contact_list_item, R.id.name) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v.findViewById(R.id.name)).setText(getItem(position).getDisplayName());
				((TextView) v.findViewById(R.id.number)).setText(getItem(position).getPhoneNum());
				return v;
			}
		};
		adapter.addAll(getContactOfVirtualNum(this, MainActivity.getMainActvityChoosedNum()));
		((ListView) findViewById(R.id.contact_list)).setAdapter(adapter);

		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Clearing first keeps rows from doubling. ArrayAdapter notifies the list on clear
				// and addAll by default, so no explicit refresh call is needed.
				adapter.clear();
				adapter.addAll(getContactOfVirtualNum(context, MainActivity.getMainActvityChoosedNum()));
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter("refresh_contact"));
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would leak past the
		// activity.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * 小号下的所有联系人
	 */
	public static List<ContactBean> getContactOfVirtualNum(Context context, String virtualNum) {
		// If the query throws, this empty list is what gets returned.
		List<ContactBean> list = new ArrayList<ContactBean>();
		DbUtils db = DbUtils.create(context);
		try {
			list = db.findAll(Selector.from(ContactBean.class).where("virtualnum", "=", virtualNum));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
