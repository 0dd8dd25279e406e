package com.telvetra.app.project.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the server and screens write them: "yyyy-MM-dd HH:mm:ss", or a date alone
 * "yyyy-MM-dd" (also accepted: "yyyy-MM-dd HH:mm", "yy-MM-dd" and Unix times in seconds or
 * milliseconds). Text that is no date is returned unchanged by the display helpers.
 */
public class TimeMangerUtil {

	// "yy" reads a two-digit year as the one nearest today (80 years back, 20 on) and a four-digit one as it stands.
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yy-MM-dd" };
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** The time the text names, or null. */
	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.matches("\\d{10}")) {
			return new Date(Long.parseLong(t) * 1000L);
		}
		if (t.matches("\\d{13}")) {
			return new Date(Long.parseLong(t));
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			sdf.setLenient(false);
			try {
				return sdf.parse(t);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Whole calendar days from the first date to the second (negative when it comes before). */
	private static long daysBetween(Date from, Date to) {
		long diff = startOfDay(to).getTimeInMillis() - startOfDay(from).getTimeInMillis();
		return Math.round(diff / (24.0 * HOUR));
	}

	/** Today, "yyyy-MM-dd". */
	public static String getNowDate() {
		return format("yyyy-MM-dd", new Date());
	}

	/** Now, "HH:mm:ss". */
	public static String getNowTime() {
		return format("HH:mm:ss", new Date());
	}

	/** Now, "yyyy-MM-dd HH:mm:ss". */
	public static String getSystemTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** The date of a time, "yyyy-MM-dd". */
	public static String getDateFromTime(String time) {
		Date date = parse(time);
		return date == null ? nonNull(time) : format("yyyy-MM-dd", date);
	}

	/** The date of a time in Chinese, e.g. "2016年05月03日". */
	public static String getChinesetimeView(String time) {
		Date date = parse(time);
		return date == null ? nonNull(time) : format("yyyy年MM月dd日", date);
	}

	/**
	 * How long ago, for lists: "刚刚" (under a minute), "N分钟前", "N小时前" (today), "昨天",
	 * "MM-dd" this year, else "yyyy-MM-dd".
	 */
	public static String friendsCirclePastDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return nonNull(time);
		}
		Date now = new Date();
		long diff = now.getTime() - date.getTime();
		long days = daysBetween(date, now);
		if (days == 0 && diff < MINUTE) {
			return "刚刚";
		} else if (days == 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		} else if (days == 0 && diff >= 0) {
			return (diff / HOUR) + "小时前";
		} else if (days == 1) {
			return "昨天";
		}
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year ? format("MM-dd", date) : format("yyyy-MM-dd", date);
	}

	/** Day label of one's own posts: "刚刚" today, "昨天" yesterday, else the day of month ("03"). */
	public static String myCirclePastDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return nonNull(time);
		}
		long days = daysBetween(date, new Date());
		if (days == 0) {
			return "刚刚";
		} else if (days == 1) {
			return "昨天";
		}
		return format("dd", date);
	}

	/** The month of a time as a number without leading zero, e.g. "3". */
	public static String getMonNumberFromDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return String.valueOf(c.get(Calendar.MONTH) + 1);
	}

	/** Calendar days from one date to the other: ("2016-05-01", "2016-05-03") gives 2. */
	public static long compare_days(String from, String to) {
		Date a = parse(from);
		Date b = parse(to);
		if (a == null || b == null) {
			return 0;
		}
		return daysBetween(a, b);
	}

	/** Time elapsed between two instants in ms, as "h:m:s" (e.g. "1:5:9"). */
	public static String compare_time(long startMillis, long endMillis) {
		long seconds = Math.max(0, (endMillis - startMillis) / 1000);
		return (seconds / 3600) + ":" + (seconds % 3600 / 60) + ":" + (seconds % 60);
	}

	/**
	 * State of an event starting at a time and lasting a number of days (the leading number of
	 * the duration, e.g. "3" or "3天"): "未开始", "进行中" or "已结束".
	 */
	public static String compareTimefromdure(String startTime, String duration) {
		Date start = parse(startTime);
		if (start == null) {
			return "";
		}
		int days = 1;
		if (duration != null) {
			String digits = duration.trim().replaceAll("^(\\d+).*$", "$1");
			if (digits.matches("\\d+")) {
				days = Integer.parseInt(digits);
			}
		}
		Calendar end = startOfDay(start);
		end.add(Calendar.DAY_OF_MONTH, Math.max(days, 1));
		long now = System.currentTimeMillis();
		if (now < start.getTime()) {
			return "未开始";
		} else if (now < end.getTimeInMillis()) {
			return "进行中";
		}
		return "已结束";
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}
}
