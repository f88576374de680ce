/*
 * String checks plus a seconds-to-date formatter backed by a shared ThreadLocalDateFormat
 * instance.
 */
package com.fenrerio.jyj.util;

import java.text.DateFormat;
import java.util.Date;

public class StringUtils {

	private static final ThreadLocalDateFormat DATE_FORMAT = new ThreadLocalDateFormat();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 11位手机号码, 以1开头
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/**
	 * unix时间(秒) 转为 "MM-dd"
	 */
	public static String formatTime(String seconds) {
		// Seconds are multiplied by 1000 to get the milliseconds that Date expects; for example,
		// "86400" becomes 86,400,000 ms. A non-numeric string throws NumberFormatException.
		return ((DateFormat) DATE_FORMAT.get()).format(new Date(Long.parseLong(seconds) * 1000));
	}
}
