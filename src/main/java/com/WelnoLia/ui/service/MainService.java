/*
 * Runs as a started service that installs a TelReceiver as phone-state listener for its whole
 * lifetime. It also keeps the last outgoing call in a static field that UiTool.call writes and
 * other code reads through the static getter, apart from any service instance.
 */
package com.WelnoLia.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.WelnoLia.bean.LastCallOutNumInfo;
import com.WelnoLia.ui.broadcastReceiver.TelReceiver;

/**
 * 后台服务：监听来电状态（TelReceiver），并记下最后一次外呼
 */
public class MainService extends Service {
	/**
	 * Static, so it is shared across the process whether or not the service is running.
	 */
	private static LastCallOutNumInfo lastCallOutNumInfo;
	private TelephonyManager tm;
	private TelReceiver telReceiver;

	public static LastCallOutNumInfo getLastCallOutNumInfo() {
		return lastCallOutNumInfo;
	}

	public static void setLastCallOutNumInfo(LastCallOutNumInfo info) {
		lastCallOutNumInfo = info;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The platform passes "" when there is no number; the Robolectric host passes null.
		telReceiver = new TelReceiver(this, tm) {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber == null ? "" : incomingNumber);
			}
		};
		// LISTEN_CALL_STATE delivers call state changes to onCallStateChanged until onDestroy
		// removes the listener with LISTEN_NONE.
		tm.listen(telReceiver, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		tm.listen(telReceiver, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
}
