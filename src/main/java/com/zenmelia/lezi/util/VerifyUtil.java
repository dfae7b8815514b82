/*
 * Null-safe format checks for a mobile number and an email address; each requires the whole string
 * to match a precompiled pattern.
 */
package com.zenmelia.lezi.util;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验
 */
public class VerifyUtil {

	/**
	 * Eleven digits, the first 1 and the second 3 to 9: 13800000001 passes, and 1380000000 (ten
	 * digits) fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
