/*
 * Provides null-tolerant emptiness checks. A spaces-only string such as " " is not empty for
 * isEmpty, but isBlank counts it as blank.
 */
package com.WelnoLia.utils.common;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null, "" and whitespace-only strings are blank.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
