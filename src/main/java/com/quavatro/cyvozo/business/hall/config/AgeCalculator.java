/*
 * Computes a whole-year age from a birth-date string by comparing today's calendar fields with
 * those of the parsed date, and returns -1 when the string is empty, can't be parsed, or gives a
 * future date.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

public class AgeCalculator {

	/**
	 * 计算年龄
	 *
	 * @param birthDate 出生日期
	 */
	public static int calculateAge(String birthDate) {
		int age;
		if (TextUtils.isEmpty(birthDate)) {
			return -1;
		}
		Date birth = DateTimeUtils.parseDate(birthDate);
		if (birth == null) {
			return -1;
		}
		Calendar today = Calendar.getInstance();
		if (today.getTime().before(birth)) {
			return -1;
		}
		int yearNow = today.get(Calendar.YEAR);
		int monthNow = today.get(Calendar.MONTH) + 1;
		int dayNow = today.get(Calendar.DAY_OF_MONTH);
		Calendar birthday = Calendar.getInstance();
		birthday.setTime(birth);

		int yearBirth = birthday.get(Calendar.YEAR);
		int monthBirth = birthday.get(Calendar.MONTH) + 1;
		int dayBirth = birthday.get(Calendar.DAY_OF_MONTH);
		// Starts from the year difference, then subtracts one if this year's birthday hasn't come
		// yet. For example, born on month 5 day 20 and checked 24 years later on month 5 day 19:
		// the months match and 19 < 20, so the result is 24 - 1 = 23.
		age = yearNow - yearBirth;
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayNow < dayBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

}
