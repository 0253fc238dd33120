/*
 * Starts MainService whenever a broadcast reaches this receiver, then logs that broadcast's
 * action; the receiver itself does no filtering by action.
 */
package com.WelnoLia.ui.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WelnoLia.ui.service.MainService;
import com.WelnoLia.utils.common.AppLog;

public class StartMainServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service=new Intent(context,MainService.class);
		context.startService(service);
		AppLog.LogA("&&&收到广播:",intent.getAction());
	}
}
