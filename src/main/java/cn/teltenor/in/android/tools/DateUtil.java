/*
 * Formats times given in either seconds or milliseconds, bringing both to milliseconds through
 * toMillis before absolute or relative output.
 */
package cn.teltenor.in.android.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * The API sends times in seconds (create_date 1354668829) while the app passes
	 * System.currentTimeMillis(); a value below 10^10 is taken as seconds.
	 */
	private static long toMillis(long time) {
		return time < 10000000000L ? time * 1000 : time;
	}

	/**
	 * The time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
	 */
	public static String format(long time, String pattern) {
		// A new SimpleDateFormat per call means no formatter is shared between threads; the
		// default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(new Date(toMillis(time)));
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String formatTimeYMDHM(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Relative time for list rows: 刚刚, x分钟前, x小时前 within a day, then the date (without the
	 * year in the current year).
	 */
	public static String formatTimestamp(long time) {
		long millis = toMillis(time);
		long diff = System.currentTimeMillis() - millis;
		// A time in the future gives a negative diff and so reads as 刚刚.
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division rounds down: a diff of 119 seconds gives "1分钟前".
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// format receives milliseconds here, which toMillis leaves unchanged because they are
			// above 10^10.
			return format(millis, "MM-dd HH:mm");
		}
		return format(millis, "yyyy-MM-dd");
	}
}
