/*
 * Converts between epoch milliseconds and local-time strings in the yyyy-MM-dd and yyyy-MM-dd
 * HH:mm:ss formats. It also answers whether now falls in a daily HH:mm window or between two full
 * timestamps. Each call creates its own SimpleDateFormat, so no formatter state is shared across
 * threads. The parsers map empty or unparsable input to 0 instead of throwing.
 */
package com.example.diyi.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 将日期类型转换为yyyy-MM-dd HH:mm:ss格式的String返回
	 * @param datetime 日期
	 * @return 时间格式的String:yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(long datetime){
		Date date = new Date();
		date.setTime(datetime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * 获取指定时间戳的日历
	 * @param datetime 时间戳
	 * @return 日期
	 */
	public static Calendar getCalendar(long datetime){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(datetime);
		return calendar;
	}
	
	/**
	 * 日期格式转换，精确到日，即时间戳不含时分秒毫秒
	 * @param date yyyy-MM-dd格式的日期
	 * @return 时间戳
	 */
	public static long parseDate(String date)
	{
		if (null==date || "".equals(date))
		{
			return 0;
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null instead of throwing and stops at the first
		// unmatched character. So "2024-03-05 10:00" parses as the date alone, and the trailing
		// text is ignored.
		Date datetime = formatter.parse(date, pos);
		return datetime == null ? 0 : datetime.getTime();
	}
	
	/**
	 * 获取当前系统时间 格式：yyyy-MM-dd HH:mm:ss
	 * @return 系统时间：yyyy-MM-dd HH:mm:ss
	 */
	public static String nowDateTime(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

    /**
     * 获取当前系统时间 格式：mm
     * @return 系统时间的分钟：mm
     */
    public static String currentMinute(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("mm");
        return sdf.format(date);
    }

	/**
	 * 获取当前小时，24小时制
	 * @return 当前小时 24小时制
	 */
	public static int currentHour(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		// HH yields 00 to 23, so this parse always succeeds.
		return Integer.parseInt(sdf.format(date));
	}

	/**
	 * 日期格式转换，精确到秒
	 * @param date yyyy-MM-dd HH:mm:ss格式的日期
	 * @return 时间戳
	 */
	public static long parseDateTime(String date){
		if (null==date || "".equals(date))
		{
			return 0;
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date datetime = formatter.parse(date, pos);
		return datetime == null ? 0 : datetime.getTime();
	}

	public static String currentMonthKey(){
		Date date = new Date();
		// Produces a key of year and month joined by an underscore, in yyyy_MM form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM");
		return sdf.format(date);
	}

	/**
	 * 判断当前时间是否介于begin与end之间，"HH:mm"格式
	 * @param begin 起始时间，格式HH:mm
	 * @param end 终止时间，格式HH:mm
	 * @param crossDays begin与end是否是两个连续天，true的话就是跨过零点
	 * @return 如果当前时间，时分表示，位于begin与end之间，就返回真
	 */
	public static boolean isInTimeWindow(String begin, String end, boolean crossDays){
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String nowTime = sdf.format(now);
		String[] nowTimes = nowTime.split(":");
		String[] beginTimes = begin.split(":");
		String[] endTimes = end.split(":");

		// Times become minutes since midnight, so "08:30" is 510. Inputs need the H:mm or HH:mm
		// form with a colon, or split/parseInt throws.
		int seNow = 60 * Integer.parseInt(nowTimes[0]) + Integer.parseInt(nowTime.split(":")[1]);
		int seBegin = 60 * Integer.parseInt(beginTimes[0]) + Integer.parseInt(begin.split(":")[1]);
		int seEnd = 60 * Integer.parseInt(endTimes[0]) + Integer.parseInt(end.split(":")[1]);

		// Same-day windows include begin and exclude end. For "08:00" to "18:00" the range is
		// 480..1079, so 18:00 itself falls outside.
		if(!crossDays){
			return seNow >= seBegin && seNow < seEnd;//同一天内
		}else{
			// Overnight windows accept times after begin or before end. For "22:00" to "06:00",
			// begin is 1320 and end is 360, so 23:30 (1410) is inside and 07:00 (420) is not.
			return seNow < seEnd || seNow >= seBegin;//跨0点
		}
	}

	public static boolean isNowBetween(String begin, String end){
		long nowTime = System.currentTimeMillis();
		long beginTime = parseDateTimeSafe(begin);
		long endTime = parseDateTimeSafe(end);

		// Both ends are inclusive. An unparsable begin becomes 0 and never limits the range, while
		// an unparsable end becomes 0 and makes the result false.
		return nowTime >= beginTime && nowTime <= endTime;
	}

	private static long parseDateTimeSafe(String ts) {
		long time = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Unlike the ParsePosition form, this overload throws ParseException on bad input,
			// which is mapped to 0 here.
			Date d = formatter.parse(ts);
			time = d.getTime();
		} catch (ParseException e) {
			time = 0;
		}
		return time;
	}
}
