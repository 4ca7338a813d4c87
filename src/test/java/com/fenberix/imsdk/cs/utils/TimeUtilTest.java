/*
 * Checks TimeUtil's labels against the live clock: elapsed-time buckets, clock-or-date stamps for
 * both milliseconds and Unix seconds, duration and voice-length formats, and getStandardDate.
 * Expected dates come from SimpleDateFormat in the default time zone, so the asserts do not depend
 * on the zone the tests run in.
 */
package com.fenberix.imsdk.cs.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TimeUtilTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	@Test
	public void elapsedTimeFallsIntoItsBucket() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtil.getTimeStr(now - 5000));
		// The extra second keeps the gap clear of the exact 5-minute edge.
		assertEquals("5分钟前", TimeUtil.getTimeStr(now - 5 * MINUTE - 1000));
		// 90 minutes must read as 1 hour, so this method drops partial units instead of rounding
		// them.
		assertEquals("1小时前", TimeUtil.getTimeStr(now - 90 * MINUTE));
		assertEquals("3天前", TimeUtil.getTimeStr(now - 3 * DAY - HOUR));
		long old = now - 30 * DAY;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), TimeUtil.getTimeStr(old));
	}

	@Test
	public void messageTimeShowsClockTodayAndDateBefore() {
		long now = System.currentTimeMillis();
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), TimeUtil.getMsgTimeStr(now));
		long old = now - 40 * DAY;
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(old)), TimeUtil.getMsgTimeStr(old));
	}

	@Test
	public void unixSecondsOfTodayShowOnlyTheClock() {
		long seconds = System.currentTimeMillis() / 1000;
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000)), TimeUtil.getUnixStr(seconds));
		long old = seconds - 40 * 24 * 3600;
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(old * 1000)), TimeUtil.getUnixStr(old));
	}

	@Test
	public void durationLabels() {
		// 90061 s = 86400 + 3600 + 60 + 1, giving one day and 1:01:01. 3725 s is 1 h 2 min 5 s. 65
		// s has no hour part and shows two-digit minutes and seconds.
		assertEquals("1天 1:01:01", TimeUtil.getTimeValueStr(90061));
		assertEquals("1:02:05", TimeUtil.getTimeValueStr(3725));
		assertEquals("01:05", TimeUtil.getTimeValueStr(65));
		// 75 s splits into minutes and seconds, but 60 stays 60" and does not become 1'00". The
		// Long overload maps 1999 to 1" and null to 0".
		assertEquals("1'15\"", TimeUtil.getVoiceDurationString(75));
		assertEquals("60\"", TimeUtil.getVoiceDurationString(60));
		assertEquals("7\"", TimeUtil.getVoiceDurationString(7));
		assertEquals("1\"", TimeUtil.getVoiceDurationString(Long.valueOf(1999)));
		assertEquals("0\"", TimeUtil.getVoiceDurationString((Long) null));
	}

	@Test
	public void standardDateNeedsTwoOfAUnit() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtil.getStandardDate(now));
		// 90 seconds expects 2 minutes and 2 days plus 1 hour expects 3 days. Here the unit rounds
		// up, while getTimeStr read 90 minutes as 1 hour.
		assertEquals("2分钟前", TimeUtil.getStandardDate(now - 90 * 1000));
		assertEquals("3天前", TimeUtil.getStandardDate(now - 2 * DAY - HOUR));
	}
}
