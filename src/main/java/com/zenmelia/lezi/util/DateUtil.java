/*
 * Formats, converts, compares and measures dates held as epoch milliseconds or as strings in
 * caller-supplied SimpleDateFormat patterns, and builds a new formatter on each call. Parse
 * failures are caught, and the method then returns an empty string or 0.
 */
package com.zenmelia.lezi.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * @Description: 格式化日期
	 * @param time
	 *            时间
	 * @param pattern
	 *            样式
	 * @return
	 */
	public static String format(long time, String pattern) {
		String dateStr = "";

		// A negative time or an empty pattern yields "" instead of a date, while time 0 is still
		// formatted as the epoch.
		if (time < 0 || TextUtils.isEmpty(pattern)) {
			return dateStr;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		Date dt = new Date(time);
		dateStr = sdf.format(dt);
		return dateStr;
	}

	/**
	 * @Description: 日期转换
	 * @param time
	 *            需要转换的日期
	 * @param previous
	 *            原日期样式
	 * @param pattern
	 *            需要转换成的日期样式
	 * @return
	 */
	public static String format(String time, String previous, String pattern) {
		String dateStr = "";

		// Only time and pattern are checked here, so previous must already be a valid pattern.
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) {
			return dateStr;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(previous, Locale.CHINA);
		SimpleDateFormat sdf1 = new SimpleDateFormat(pattern, Locale.CHINA);
		// If parsing fails, the trace is printed and the empty string is returned.
		Date dt;
		try {
			dt = sdf.parse(time);
			dateStr = sdf1.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}
	
	public static long getIntervalTime(String time, String pattern) {
		long l = 0;
		// Uses the English locale, unlike the other methods, so any month or day names in time
		// must be in English.
		DateFormat df = new SimpleDateFormat(pattern,
				Locale.ENGLISH);
		try {
			Date date = df.parse(time);
			// Positive when the parsed moment lies in the future and negative when it is past; a
			// parse failure also gives 0.
			l = date.getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * Takes a duration in milliseconds. For example, 90061000 splits into 1 day, 1 hour, 1 minute
	 * and 1 second, and a negative duration returns null.
	 */
	public static String calculateTimeBySec(long totalTime) {
		long dayMilis = 24 * 3600000;
		if (totalTime < 0) {
			return null;
		}
		int day = (int) (totalTime / dayMilis);
		int hour = (int) ((totalTime - day * dayMilis) / (60 * 60 * 1000));
		int minute = (int) ((totalTime - day * dayMilis - hour * 3600000) / (60 * 1000));
		int second = (int) ((totalTime - day * dayMilis - hour * 3600000 - minute * 60 * 1000) / 1000);
		String strTime;
		// Only leading zero units are dropped: 61000 prints as 1分1秒, but 86400000 prints as
		// 1天0小时0分0秒.
		if (day < 1) {
			if (hour < 1) {
				if (minute < 1) {
					strTime = String.valueOf(second) + "秒";
				} else {
					strTime = String.valueOf(minute) + "分" + second + "秒";
				}
			} else {
				strTime = String.valueOf(hour) + "小时" + minute + "分" + second
						+ "秒";
			}
		} else {
			strTime = String.valueOf(day) + "天" + hour + "小时" + minute + "分"
					+ second + "秒";
		}

		return strTime;
	}

	/**
	 * @Description: 比较两个日期的大小值
	 * @param time1
	 * @param format1
	 * @param time2
	 * @param format2
	 * @return
	 */
	public static int compareDates(String time1, String format1, String time2,
			String format2) {
		// Returns 1 when time1 is later and -1 when it is earlier. It returns 0 when they are
		// equal, when any argument is empty, or when parsing fails, so 0 alone does not prove the
		// dates are equal.
		int compareValue = 0;

		if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)
				|| TextUtils.isEmpty(format1) || TextUtils.isEmpty(format2)) {
			return compareValue;
		}

		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(format1, Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat(format2, Locale.CHINA);
			Date d1 = sdf1.parse(time1);
			Date d2 = sdf2.parse(time2);
			if (d1.after(d2)) {

				compareValue = 1;
			} else if (d1.before(d2)) {

				compareValue = -1;
			}
		} catch (Exception e) {

		}
		return compareValue;
	}
}
