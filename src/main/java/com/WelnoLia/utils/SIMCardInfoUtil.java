/*
 * Reads the subscriber id and line number from TelephonyManager, turning both a null result and
 * any thrown exception, such as a missing permission, into "".
 */
package com.WelnoLia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡信息; a value the device does not give (or may not be read) is "".
 */
public class SIMCardInfoUtil {

	public static String getIMSI(Context context) {
		try {
			// Callers therefore cannot tell an unreadable value from one the device lacks.
			return nonNull(tm(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNativePhoneNumber(Context context) {
		try {
			return nonNull(tm(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager tm(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
