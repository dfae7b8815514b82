/*
 * Lenient parsers that turn a null, empty or malformed string into a default of 0, 0.0 or false
 * instead of throwing. The file also has a null-tolerant equality check and a capped count label.
 */
package com.zenmelia.lezi.util;

import android.text.TextUtils;

public class StrParseUtil {
	public static float parseFloat(String string) {
		float ret = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				ret = Float.parseFloat(string);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

	public static int parseInt(String string) {
		int ret = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				// Out-of-range text fails too, so for example "3000000000" or "12a" gives 0.
				ret = Integer.parseInt(string);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	
	public static double parseDouble(String string) {
		double ret = 0.0;
		if (!TextUtils.isEmpty(string)) {
			try {
				ret = Double.parseDouble(string);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	
	public static long parseLong(String string) {
		long ret = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				ret = Long.parseLong(string);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

	public static boolean parseBoolean(String string) {
		boolean ret = false;
		if (!TextUtils.isEmpty(string)) {
			// Boolean.parseBoolean returns true only for "true" in any letter case; "yes" or "1"
			// give false.
			try {
				ret = Boolean.parseBoolean(string);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

	public static boolean equal(String compare, String obj) {
		boolean ret = false;
		// A null or empty compare is never equal to anything, not even another empty string.
		if (TextUtils.isEmpty(compare)) {
		} else {
			ret = compare.equals(obj);
		}

		return ret;
	}
	
	public static String isOver(String num){
		int number = parseInt(num);
		// For example, "12345" gives "9999+" and "42" gives "42". Unparsable input shows "0", and
		// negative numbers pass through unchanged.
		return (number<10000)?number+"":"9999+";
	}
}
