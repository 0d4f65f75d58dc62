/*
 * Checks trimmed text against two precompiled patterns, one for phone numbers and one for emails;
 * null never matches.
 */
package com.mirario.goa.common.utils;

import java.util.regex.Pattern;

/**
 * 格式校验工具类
 */
public class VerifyUtils {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean verifyPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean verifyEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
