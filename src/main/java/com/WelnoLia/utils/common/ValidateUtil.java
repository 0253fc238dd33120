/*
 * Checks input strings against precompiled patterns. Both checks return false for null instead of
 * throwing.
 */
package com.WelnoLia.utils.common;

import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class ValidateUtil {

	// 11 位手机号, 以 13 至 19 开头
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Matches the whole string against one or more ASCII digits, so a sign, decimal point or space
	 * makes it fail.
	 */
	private static final Pattern NUM = Pattern.compile("^\\d+$");

	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/**
	 * True only for a non-empty string of digits.
	 */
	public static boolean isNum(String str) {
		return str != null && NUM.matcher(str).matches();
	}
}
