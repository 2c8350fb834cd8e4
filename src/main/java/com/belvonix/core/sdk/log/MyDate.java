/*
 * Formats the current time for log file names and line stamps, and counts calendar days between
 * two dates. Each call builds a new SimpleDateFormat.
 */
package com.belvonix.core.sdk.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate {

    public static String getFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateEN() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        return format1.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateENs() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return format1.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取两个日期相隔天数
     * date2 - date1
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // For different years, the lengths of the years from year1 up to year2 minus one are
        // summed, then the day-of-year difference is added. For example, day 360 of a 365-day year
        // against day 3 of the next year gives 365 + (3 − 360) = 8.
        if (year1 != year2) {
            //不同年
            int timeDistance = 0;
            //闰年的天数
            for (int i = year1; i < year2; i++) {
                // This is the Gregorian leap rule: a year divisible by 4 but not by 100, or
                // divisible by 400, has 366 days.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                    //不是闰年
                } else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else {
            //同年
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            // The result is negative when date1 falls later in the same year than date2.
            return day2 - day1;
        }
    }
}
