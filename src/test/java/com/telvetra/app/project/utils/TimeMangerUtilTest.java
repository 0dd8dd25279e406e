package com.telvetra.app.project.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Elapsed time, day counts and the past-date words the screens test for. */
public class TimeMangerUtilTest {

	private static String at(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	@Test
	public void elapsedTimeAsHoursMinutesSeconds() {
		long start = 1462060800000L;
		// GoActivity splits it on ':' and adds each field to the running time
		assertEquals("1:5:9", TimeMangerUtil.compare_time(start, start + (3600 + 5 * 60 + 9) * 1000L + 999));
		assertEquals("26:0:0", TimeMangerUtil.compare_time(start, start + 26 * 3600 * 1000L));
		assertEquals("0:0:0", TimeMangerUtil.compare_time(start, start - 5000));
	}

	@Test
	public void calendarDaysBetweenDates() {
		assertEquals(2, TimeMangerUtil.compare_days("2016-05-01", "2016-05-03"));
		assertEquals(-2, TimeMangerUtil.compare_days("2016-05-03", "2016-05-01"));
		assertEquals(2, TimeMangerUtil.compare_days("2016-02-28", "2016-03-01"));
		// whole days by date, whatever the hours
		assertEquals(1, TimeMangerUtil.compare_days("2016-05-01 23:59:00", "2016-05-02 00:01:00"));
		assertEquals(0, TimeMangerUtil.compare_days(TimeMangerUtil.getNowDate(), TimeMangerUtil.getNowDate()));
	}

	@Test
	public void pastDateWords() {
		Calendar yesterdayNoon = Calendar.getInstance();
		yesterdayNoon.set(Calendar.HOUR_OF_DAY, 12);
		yesterdayNoon.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = at(yesterdayNoon.getTime());
		String now = at(new Date());

		assertEquals("刚刚", TimeMangerUtil.friendsCirclePastDate(now));
		assertEquals("昨天", TimeMangerUtil.friendsCirclePastDate(yesterday));
		assertEquals("2015-03-04", TimeMangerUtil.friendsCirclePastDate("2015-03-04 10:00:00"));

		// CircleDetailsActivity and MyCircleAdapter: "刚刚" today, "昨天", else day and month apart
		assertEquals("刚刚", TimeMangerUtil.myCirclePastDate(now));
		assertEquals("昨天", TimeMangerUtil.myCirclePastDate(yesterday));
		assertEquals("09", TimeMangerUtil.myCirclePastDate("2016-03-09 08:00:00"));
		assertEquals("3", TimeMangerUtil.getMonNumberFromDate("2016-03-09 08:00:00"));
	}
}
