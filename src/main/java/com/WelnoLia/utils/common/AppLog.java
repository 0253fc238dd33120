/*
 * Writes info-level log lines under one fixed tag. The two-argument form joins its tag to the
 * message with no separator, so "Net" and "ok" log as "Netok".
 */
package com.WelnoLia.utils.common;

import android.util.Log;

/**
 * 日志
 */
public class AppLog {
	private static final String TAG = "WelnoLia";

	public static void LogA(String msg) {
		Log.i(TAG, msg);
	}

	public static void LogA(String tag, String msg) {
		Log.i(TAG, tag + msg);
	}
}
