/*
 * Null-tolerant string checks: emptiness tests, null and empty substitution, and regex format
 * checks for mail, mobile numbers and digits. Each pattern is compiled once in a static field and
 * reused by every call.
 */
package com.rentalor.util;

import java.util.regex.Pattern;

public class TextUtil {

	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/**
	 * null或只含空白时为true
	 */
	public static boolean isEmptyTrim(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * null时返回""
	 */
	public static String filterNull(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 为空时返回defText
	 */
	public static String filterEmpty(String text, String defText) {
		return isEmpty(text) ? defText : text;
	}

	public static boolean checkMailFormat(String mail) {
		// Input is trimmed before matching here and in isMobileSimple but not in isNumeric, so "
		// 123" is not numeric.
		return mail != null && MAIL.matcher(mail.trim()).matches();
	}

	/**
	 * 简单判断手机号：1开头的11位数字
	 */
	public static boolean isMobileSimple(String mobile) {
		return mobile != null && MOBILE_SIMPLE.matcher(mobile.trim()).matches();
	}

	/**
	 * 全部为数字
	 */
	public static boolean isNumeric(String text) {
		return text != null && NUMERIC.matcher(text).matches();
	}
}
