/*
 * Turns millisecond timestamps into display strings (full, date-only, message-style with time only
 * when the date is today, and Chinese relative labels such as minutes or days ago) and turns
 * second counts into clock-style or voice-length strings. All formatting goes through four shared
 * static SimpleDateFormat instances using the default locale and time zone, and the today check
 * compares their yyyy-MM-dd output.
 */
package com.fenberix.imsdk.cs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
	private static SimpleDateFormat hsdf = new SimpleDateFormat("HH:mm");

	public static String getDateTimeStr(long time) {
		return TimeUtil.sdf.format(new Date(time));
	}

	public static String getDateTime_YYMMDD(long time) {
		return dateFormat.format(new Date(time));
	}

	/**
	 * Floors elapsed time into the largest fitting unit: 90 minutes ago is 5,400,000 ms, past one
	 * hour, so "1小时前"; a week or more shows the plain date, and a future time counts as just now.
	 */
	public static String getTimeStr(long time) {
		long ss = System.currentTimeMillis() - time;
		if (ss < 1 * 60 * 1000) {
			return "刚刚";
		} else if (ss < 60 * 60 * 1000) {
			return ss / (60 * 1000) + "分钟前";
		} else if (ss < 24 * 60 * 60 * 1000) {
			return ss / (60 * 60 * 1000) + "小时前";
		} else if (ss < 7 * 24 * 60 * 60 * 1000) {
			return ss / (24 * 60 * 60 * 1000) + "天前";
		} else {
			return dateFormat.format(new Date(time));
		}
	}

	public static String getDateStr(long time) {
		return dateFormat.format(new Date(time));
	}

	public static String getMsgTimeStr(long time) {
		if (isToday(time)){
			return hsdf.format(new Date(time));
		}
		return df.format(new Date(time));
	}
	
	/**
	 * time is in seconds.
	 */
	public static String getUnixStr(long time) {
		// Converts the seconds to milliseconds before the same today test as getMsgTimeStr.
		if (isToday(time*1000)){
			return hsdf.format(new Date(time*1000));
		}
		return df.format(new Date(time*1000));
	}

	
	public static boolean isToday(long times){
		boolean flag = false;
		Date time = new Date(times);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormat.format(today);
			String timeDate = dateFormat.format(time);
			if (nowDate.equals(timeDate)){
				flag = true;
			}
		}
		return flag;
	}
	
	public static String getUpdateTime(){
		return df.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Input is seconds: 3725 gives 1:02:05, 90061 gives 1天 1:01:01, and 125 gives 02:05. Minutes
	 * and seconds are zero-padded, hours are not.
	 */
	public static String getTimeValueStr(int time) {
		String s = "";
		String mS;
		String sS;
		int second = time % 60;
		int minute = time / 60;
		int hour = time / (60 * 60);
		int day = time / (60 * 60 * 24);
		if (second < 10) {
			sS = "0" + second;
		} else {
			sS = second + "";
		}
		if (day > 0) {
			hour = hour % 24;
			minute = minute % 60;
			if (minute < 10) {
				mS = "0" + minute;
			} else {
				mS = minute + "";
			}
			s = day + "天 " + hour + ":" + mS + ":" + sS;
		} else {
			if (hour > 0) {
				minute = minute % 60;
				if (minute < 10) {
					mS = "0" + minute;
				} else {
					mS = minute + "";
				}
				s = hour + ":" + mS + ":" + sS;
			} else {
				if (minute < 10) {
					mS = "0" + minute;
				} else {
					mS = minute + "";
				}
				s = mS + ":" + sS;
			}
		}
		return s;
	}

	
	/**
	 * 返回 60" , 给语音用的
	 * @param seconds
	 */
	public static String getVoiceDurationString(int seconds) {
		String a = "";
		if (seconds > 60) {
			a = seconds / 60 % 60 + "'" + seconds % 60 + "\"";
		}
		else if(seconds == 60){
			a = "60\"";
		}else if (seconds / 3600 == 0 && seconds / 60 % 60 == 0) {
			a = seconds % 60 + "\"";
		}
		return a;
	}
	/**
	 * 将毫秒转化成时间单位 60" 仅用于语音
	 * @param millis
	 */
	public static String getVoiceDurationString(Long millis) {
		String a = "";
		if(millis == null){
			a = "0\"";
		}else{
			Long seconds = millis / 1000;
			if (seconds > 60) {
				a = seconds / 60 % 60 + "'" + seconds % 60 + "\"";
			}
			else if(seconds == 60){
				a = "60\"";
			}else if (seconds / 3600 == 0 && seconds / 60 % 60 == 0) {
				a = seconds % 60 + "\"";
			}
		}
		return a;
	}
	
	public static String getStandardDate(long time) {
		StringBuffer sb = new StringBuffer();

		long t = System.currentTimeMillis() - time;
		// Seconds divide in integer math before ceil, so they are floored; minute, hour and day
		// divide by a float and round up. For 90,000 ms: second 90, minute 2, hour 1, day 1.
		long second = (long) Math.ceil(t / 1000);// 秒前
		long minute = (long) Math.ceil(t/60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(t/60/60  / 1000.0f);// 小时
		long day = (long) Math
				.ceil(t/24 /60/60 / 1000.0f);// 天前

		// Each "x - 1 > 0" test means the rounded-up count is at least 2, so 90,000 ms falls
		// through to minutes and yields 2分钟前; 前 is added to every label except 刚刚.
		if (day - 1 > 0) {
			sb.append(day+"天");
		} else if (hour - 1 > 0) {
			if (hour>=24) {
				sb.append("1天");
			}else {
				sb.append(hour+"小时");
			}
		} else if (minute - 1 > 0) {
			if (minute==60) {
				sb.append("1小时");
			}else {
				sb.append(minute+"分钟");
			}
		} else if (second - 1 > 0) {
			if (second==60) {
				sb.append("1分钟");
			}else {
				sb.append(second+"秒");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
