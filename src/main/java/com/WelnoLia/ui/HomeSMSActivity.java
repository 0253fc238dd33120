/*
 * Lists SMS conversations for the virtual number currently chosen in MainActivity, reading
 * messages stored in the xUtils DbUtils table for MessageBean. initView fills the list once, and a
 * "refresh_sms" broadcast refills it; the receiver registered in onCreate is unregistered in
 * onDestroy. Each static helper opens DbUtils for the given context and creates the table when it
 * does not exist yet, in which case nothing is read. Each helper prints a DbException instead of
 * rethrowing it, so a failed query leaves the empty list created at the start.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.WelnoLia.R;
import com.WelnoLia.bean.HomeSmsItemBean;
import com.WelnoLia.bean.MessageBean;
import com.WelnoLia.ui.adapter.HomeSMSAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class HomeSMSActivity extends Activity {
	private ListView listView;
	private HomeSMSAdapter adapter;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_sms_page);
		initView();
		
		// The receiver reloads from the database instead of patching the adapter, so each
		// broadcast reflects the currently chosen number and all stored messages.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//由主界面选定的小号获得数据
				adapter.setList(getMsgOfVirtualNum(context , MainActivity.getMainActvityChoosedNum()));
				adapter.notifyDataSetChanged();
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_sms");
		registerReceiver(refreshReceiver, filter);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		adapter = new HomeSMSAdapter(this);

		//根据主界面选择的小号来拉去对应的短信
		adapter.setList(getMsgOfVirtualNum(this,MainActivity.getMainActvityChoosedNum()));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Only a receiver that was actually registered is unregistered, because unregistering an
		// unknown receiver throws IllegalArgumentException.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		
		super.onDestroy();
	}

	/**
	 * 取出所有短信
	 */
	public static List<MessageBean> getSMSAll(Context context) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		DbUtils dbUtils = DbUtils.create(context);
		try {
			if (dbUtils.tableIsExist(MessageBean.class)) {
				list = dbUtils.findAll(MessageBean.class);
			} else {
				dbUtils.createTableIfNotExist(MessageBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据电话号码查询短信记录
	 */
	public static List<MessageBean> getSMSByPhoneNum(Context context,
			String phoneNum) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		DbUtils dbUtils = DbUtils.create(context);
		try {
			if (dbUtils.tableIsExist(MessageBean.class)) {
				// The filter matches the sender address column exactly against phoneNum.
				list = dbUtils.findAll(Selector.from(MessageBean.class).where(
						"address", "=", phoneNum));
			} else {
				dbUtils.createTableIfNotExist(MessageBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 传入数据库id删除短信记录
	 */
	public static void delSMSById(Context context, String id) {
		DbUtils dbUtils = DbUtils.create(context);
		try {
			if (dbUtils.tableIsExist(MessageBean.class)) {
				dbUtils.deleteById(MessageBean.class, id);
			} else {
				dbUtils.createTableIfNotExist(MessageBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据小号来取出所有的短信数据
	 */
	public static List<HomeSmsItemBean> getMsgOfVirtualNum(Context context,String virtualnum) {
		List<HomeSmsItemBean> list = new ArrayList<HomeSmsItemBean>();
		DbUtils dbUtils = DbUtils.create(context);
		try {
			if (dbUtils.tableIsExist(MessageBean.class)) {
				// GROUP BY address yields one row per correspondent, and COUNT(*) adds that
				// correspondent's message total as the eighth column. Rows come back newest first
				// by date, and SQLite fills the other columns from one row of each group. For
				// example, three messages from the same address under the chosen number become one
				// item with count "3".
				Cursor cursor = dbUtils
						.execQuery(new SqlInfo("select id,name,address,date,text,read,virtualnum,COUNT(*) count from MessageBean where virtualnum = ?"
								+ " group by address order by date DESC", virtualnum));
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int i = 0;
					do {
						// Column indexes follow the select list, with 1 as name through 6 as
						// virtualnum and 7 as the count; column 0 (id) is not copied. The date is
						// read as text and parsed to a long.
						MessageBean mb = new MessageBean();
						mb.setName(cursor.getString(1));
						mb.setAddress(cursor.getString(2));
						mb.setDate(Long.parseLong(cursor.getString(3)));
						mb.setText(cursor.getString(4));
						mb.setRead(cursor.getString(5));
						mb.setVirtualnum(cursor.getString(6));
						HomeSmsItemBean bean = new HomeSmsItemBean();
						bean.setCount(cursor.getString(7));
						bean.setMessageBean(mb);
						// i always equals the current list size, so inserting at i appends and
						// keeps the query's date order.
						list.add(i, bean);
						i++;
					} while (cursor.moveToNext());
				}
				cursor.close();
			} else {
				dbUtils.createTableIfNotExist(MessageBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
