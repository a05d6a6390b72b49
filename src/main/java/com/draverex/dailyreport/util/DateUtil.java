/*
 * Tells whether a Date falls on the current calendar day in the device's default time zone.
 */
package com.draverex.dailyreport.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 *
 */

public class DateUtil {
	
	/**
	 * 是否今天
	 * @param date
	 * @return
	 */
	public static boolean isToday(Date date) {
		// Formatting both dates to yyyyMMdd drops the time of day, so two times on the same day
		// give equal strings.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
		
		String dateString = formatter.format(date);
		String todayString = formatter.format(new Date());
		
		if(dateString.equals(todayString)) {
			return true;
		}
		
		return false;
	}
	
	
}
