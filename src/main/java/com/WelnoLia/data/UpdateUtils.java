/*
 * Checks for a newer version. AsyncUtil.goAsync runs the request in its Callable and passes the
 * Result to the Callback. The Callback compares the server's versionCode with the installed one,
 * then shows an upgrade dialog, or a toast when the user started the check by hand.
 */
package com.WelnoLia.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;

import java.util.concurrent.Callable;

/**
 * 版本升级检查：在后台线程向服务器取最新版本（GetNewestVersion），回到界面线程提示。
 */
public class UpdateUtils {

	/** 服务器返回的最新版本信息 */
	static class VersionInfo {
		/**
		 * Field names match the JSON keys in data. Gson fills them by reflection, so renaming a
		 * field stops it from being read.
		 */
		int versionCode;
		String versionName;
		String url;
		String desc;
	}

	/**
	 * @param manual true 为用户手动检查：已是最新版本时也给出提示；启动时的自动检查则不提示。
	 */
	public static void checkNewestVersionInfo(final Activity activity, final boolean manual) {
		AsyncUtil.goAsync(new Callable<Result<VersionInfo>>() {
			@Override
			public Result<VersionInfo> call() throws Exception {
				return DataUtils.request("GetNewestVersion", VersionInfo.class);
			}
		}, new Callback<Result<VersionInfo>>() {
			@Override
			public void onHandle(Result<VersionInfo> result) {
				// Returns silently if the activity is finishing, since a dialog attached to it
				// would fail, on a non-zero code, or on missing data. A failed manual check
				// therefore shows nothing.
				if (activity.isFinishing() || result.getCode() != 0 || result.getData() == null) {
					return;
				}
				showResult(activity, result.getData(), manual);
			}
		});
	}

	private static void showResult(final Activity activity, final VersionInfo info, boolean manual) {
		// If the installed version cannot be read this stays 0, so any server versionCode above 0
		// offers an update.
		int currentCode = 0;
		try {
			currentCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, server 12 and installed 11 show the dialog. Server 11 and installed 11 show
		// the toast, and only for a manual check.
		if (info.versionCode > currentCode) {
			new AlertDialog.Builder(activity).setTitle("发现新版本 V" + info.versionName)
					.setMessage(info.desc)
					.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the server-given url with ACTION_VIEW.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (manual) {
			Toast.makeText(activity, "您使用的已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
