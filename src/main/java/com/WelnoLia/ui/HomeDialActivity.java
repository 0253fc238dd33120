/*
 * Shows the call history of the virtual number chosen in MainActivity, grouped by the other
 * party's number. getCallLogOfVirtualNum reads the records newest first and folds them into one
 * HomeCallItemBean per number. The adapter starts with that list and gets a fresh one on every
 * "refresh_call_history" broadcast received between onCreate and onDestroy.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.WelnoLia.R;
import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.bean.HomeCallItemBean;
import com.WelnoLia.ui.adapter.HomeDialAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页通话记录页: 主界面选定小号的通话, 每个号码一行(最近一次和次数), 收到"refresh_call_history"时重新加载
 */
public class HomeDialActivity extends Activity {
	private ListView listView;
	private HomeDialAdapter adapter;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_dial_page);
		listView = (ListView) findViewById(R.id.call_log_list);
		adapter = new HomeDialAdapter(this, getCallLogOfVirtualNum(this, MainActivity.getMainActvityChoosedNum()));
		listView.setAdapter(adapter);

		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// notifyDataSetChanged follows setList so the list view redraws with the new rows.
				adapter.setList(getCallLogOfVirtualNum(context, MainActivity.getMainActvityChoosedNum()));
				adapter.notifyDataSetChanged();
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter("refresh_call_history"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * 小号的通话记录按号码分组, 最新的在前
	 */
	public static List<HomeCallItemBean> getCallLogOfVirtualNum(Context context, String virtualnum) {
		// LinkedHashMap keeps insertion order, so rows come out in the order each number first
		// appears, which is by its newest call.
		Map<String, HomeCallItemBean> map = new LinkedHashMap<String, HomeCallItemBean>();
		DbUtils db = DbUtils.create(context);
		try {
			List<CallLogBean> list = db.findAll(Selector.from(CallLogBean.class)
					.where("virtualnum", "=", virtualnum).orderBy("date", true));
			for (CallLogBean clb : list) {
				// For example, records A at 30, B at 20 and A at 10 give row A (record 30, count
				// 2) and then row B (count 1).
				HomeCallItemBean item = map.get(clb.getNumber());
				if (item == null) {
					item = new HomeCallItemBean();
					item.setCallLogBean(clb);
					map.put(clb.getNumber(), item);
				}
				item.setCount(item.getCount() + 1);
			}
		} catch (DbException e) {
			// A failed query leaves the map empty, so an empty list is returned.
			e.printStackTrace();
		}
		return new ArrayList<HomeCallItemBean>(map.values());
	}
}
