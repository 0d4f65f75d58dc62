/*
 * Static helpers that format, parse and shift java.util.Date values in the default time zone and
 * locale. Each format or parse builds its own SimpleDateFormat, which is not thread-safe, so the
 * methods can be called from many threads at once. The format wrappers all end in formatDate(date,
 * pattern), and the parse wrappers end in parseDate or getDateByStr, which return null instead of
 * throwing.
 */
package com.mirario.goa.common.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	public static final String SHORT_DATE_PATTERN = "yyyy-MM-dd";
	public static final String LONG_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Patterns tried in turn by getDateByStr; the longer ones come first so the time part is kept.
	 */
	private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMddHHmmss",
			"yyyyMMdd" };

	public static Date now() {
		return new Date();
	}

	public static Timestamp getCurTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String today() {
		return formatDate(new Date(), SHORT_DATE_PATTERN);
	}

	/**
	 * yyyy-MM-dd; a null date gives "".
	 */
	public static String formatDate(Date date) {
		return formatDate(date, SHORT_DATE_PATTERN);
	}

	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String toString(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	public static String getStrFormTime(String pattern, Date date) {
		return formatDate(date, pattern);
	}

	public static String getShortDateStr() {
		return formatDate(new Date(), SHORT_DATE_PATTERN);
	}

	public static String getShortDateStr(Date date) {
		return formatDate(date, SHORT_DATE_PATTERN);
	}

	public static String getLongDateStr() {
		return formatDate(new Date(), LONG_DATE_PATTERN);
	}

	/**
	 * The date as a request parameter, yyyy-MM-dd.
	 */
	public static String getReqDate(Date date) {
		return formatDate(date, SHORT_DATE_PATTERN);
	}

	/**
	 * Parses with the given pattern, strictly; null when the text is blank or does not match.
	 */
	public static Date parseDate(String str, String pattern) {
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
		// the next year.
		format.setLenient(false);
		try {
			return format.parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date getDateFromString(String str, String pattern) {
		return parseDate(str, pattern);
	}

	/**
	 * Parses the common date and date-time forms; null when none matches.
	 */
	public static Date getDateByStr(String str) {
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		String text = str.trim();
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// Parsing stops where the pattern ends, so a date with a T and a time would match
			// yyyy-MM-dd on its date part alone. Requiring the whole text to be consumed skips
			// that pattern and lets the T pattern match.
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}

	/**
	 * The start of the given day, 00:00:00.000.
	 */
	public static Date getMinTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar uses the default time zone, so the start of the day is local midnight.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The end of the given day, 23:59:59.999.
	 */
	public static Date getMaxTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// Setting 999 milliseconds makes the result the last instant of the day, usable as an
		// inclusive upper bound.
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static Date addDay(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	private static Date add(Date date, int field, int amount) {
		// A null date stays null, as in getMinTime and getMaxTime.
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries over. One day added to the last day of a month gives the first of
		// the next month, and one month added to a 31st lands on the last day of a shorter month.
		calendar.add(field, amount);
		return calendar.getTime();
	}
}
