/*
 * Produces and compares date strings using the system clock and default time zone.
 */
package jes.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * 日期工具：日期格式yyyy-MM-dd，时间格式yyyy-MM-dd HH:mm:ss。
 */
public class DateUtil {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static String getToday() {
		return LocalDate.now().toString();
	}

	public static String getNowTime() {
		return LocalDateTime.now().format(TIME);
	}

	/** 今天减去date的天数（取date前10位） */
	public static int getOffsetDays(String date) {
		// Example: a date 5 days ago, with or without a time part, gives 5; a future date gives a
		// negative number; a string shorter than 10 characters throws.
		return (int) ChronoUnit.DAYS.between(LocalDate.parse(date.substring(0, 10)), LocalDate.now());
	}

	/** 今天之前n天的日期 */
	public static String getOffsetDay(int n) {
		// n = 0 gives today; a negative n gives a future date.
		return LocalDate.now().minusDays(n).toString();
	}
}
