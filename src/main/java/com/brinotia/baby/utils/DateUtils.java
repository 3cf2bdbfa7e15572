/*
 * Converts 'mm:ss' time stamps to milliseconds and builds an age text from a birth date up to
 * today.
 */
package com.brinotia.baby.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static int convertTimeToMilliseconds(String time) {
		int result = 0;
		if (time != null && !time.equals("")) {
			String[] times = time.split(":");
			if (times.length > 1) {
				// Only the first two fields count: '01:30' gives 90000 and '1:02:03' gives 62000;
				// a non-numeric field makes parseInt throw.
				result = (Integer.parseInt(times[0]) * 60 + Integer
						.parseInt(times[1])) * 1000;
			}
		}
		return result;
	}

	public static String getAgeText(Date birthDay,String unitYear,String unitMonth,String unitDay) {
		String strAge = "";
		if(birthDay == null){
			strAge = "";
		}else{
			Calendar c = Calendar.getInstance(); 
			
			//birthday
			c.setTime(birthDay);
			int yearBirth = c.get(Calendar.YEAR);
			int monthBirth = c.get(Calendar.MONTH);
			int dayBirth = c.get(Calendar.DAY_OF_MONTH);
			
			//now
			Date now = new Date();
			c.setTime(now);
			int yearNow = c.get(Calendar.YEAR);
			int monthNow = c.get(Calendar.MONTH);
			int dayNow = c.get(Calendar.DAY_OF_MONTH);
			
			// Borrows from the previous month when today's day is earlier than the birth day. c
			// moves to day 1 and then back one day to find that month's length, so 31 + 10 - 20
			// gives a day age of 21.
			if(dayNow < dayBirth){
				c.set(Calendar.DATE, 1);
				c.add(Calendar.DATE, -1);
				dayNow = c.get(Calendar.DATE) + dayNow;
				monthNow = monthNow - 1;
			}
			
			if(monthNow < monthBirth){
				monthNow += 12;
				yearNow = yearNow -1;
			}
			
			int yearAge = yearNow - yearBirth;
			int monthAge = monthNow - monthBirth;
			int dayAge = dayNow - dayBirth;	
					
			if (yearAge > 0) {
				strAge += yearAge + unitYear;
			}
			if (monthAge > 0 || yearAge > 0){
				strAge += monthAge + unitMonth;
			}
			strAge += dayAge + unitDay;
		}
		return strAge;
	}
}
