/*
 * Shows the messages exchanged with one number and reloads them whenever a refresh_sms broadcast
 * arrives, such as the one UiTool.sendMsg sends after saving. The receiver is registered in
 * onCreate and removed in onDestroy, and each broadcast replaces the adapter's whole list.
 */
package com.WelnoLia.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.WelnoLia.R;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.HomeSMSActivity;
import com.WelnoLia.ui.adapter.ThreadMsgListAdapter;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;

/**
 * 短信会话：一个号码的所有短信
 */
public class ThreadMsgListActivity extends BaseActivity {
	private ListView listView;
	private ThreadMsgListAdapter adapter;
	private String phoneNum, name;
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the receiver's context argument and reloads every message for phoneNum rather
			// than appending only the new one.
			adapter.setMbList(HomeSMSActivity.getSMSByPhoneNum(context, phoneNum));
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, since initView and the title use them.
		phoneNum = (String) UiTool.getIntentContaintKeyValue(this, "phoneNum");
		name = (String) UiTool.getIntentContaintKeyValue(this, "name");
		setContentView(R.layout.thread_msg_list_activity);
		super.onCreate(savedInstanceState);
		// Registered after the views and adapter exist; each registration here is paired with the
		// unregister in onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter("refresh_sms"));
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.msg_list);
		adapter = new ThreadMsgListAdapter(this, HomeSMSActivity.getSMSByPhoneNum(this, phoneNum));
		listView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
	}

	@Override
	protected void onDestroy() {
		// Without this the receiver would stay registered against a destroyed activity.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public String getTitleStr() {
		// Falls back to the number when the name extra is missing or blank.
		return StringUtils.isBlank(name) ? phoneNum : name;
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}
}
