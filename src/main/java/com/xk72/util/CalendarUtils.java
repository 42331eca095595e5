package com.xk72.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {

	/**
	 * Parses an ISO 8601 date ("2024-03-01") or date-time with zone ("2024-03-01T10:15:30Z",
	 * "2024-03-01T10:15:30+01:00") into a Calendar.
	 */
	public static Calendar fromISO8601(String s) throws ParseException {
		String pattern = s.length() <= 10 ? "yyyy-MM-dd" : s.indexOf('.') != -1 ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(s));
		return calendar;
	}
}
