/*
 * Shifts a date by a whole number of days using Calendar.
 */
package com.bellelor.boh.core.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * 获取指定日期之前若干天的日期（时分秒不变）
	 * 
	 * @param date
	 *            基准日期
	 * @param days
	 *            天数，负数表示之后
	 * @return 基准日期之前days天的日期
	 */
	public static Date getDaysBefore(Date date, int days) {
		if (date == null) {
			throw new IllegalArgumentException("基准日期不能为空");
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add rolls over month and year boundaries: 2 January with days = 3 gives 30
		// December of the previous year, and days = -3 moves forward instead.
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}
}
