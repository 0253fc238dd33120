/*
 * Provides three shared formatters: a date with a four-digit year, a 24-hour hours-and-minutes
 * time, and a month-day pair.
 */
package com.WelnoLia.utils.common;

import java.text.SimpleDateFormat;

/**
 * 日期格式
 */
public class DateUtil {
	public static final SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat mmdd = new SimpleDateFormat("MM-dd");
}
