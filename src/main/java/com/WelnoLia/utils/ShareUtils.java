/*
 * Sends a plain-text recommendation naming the app through the system chooser.
 */
package com.WelnoLia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.WelnoLia.R;

/**
 * 分享：用系统的分享选择框发送应用的推荐文字。
 */
public class ShareUtils {

	public static void showShare(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我正在使用" + context.getString(R.string.app_name)
				+ "，一个手机号也能拥有小号，推荐你也试试！");
		Intent chooser = Intent.createChooser(intent, "分享");
		// A non-Activity context has no task to start into, so the chooser needs NEW_TASK there.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
