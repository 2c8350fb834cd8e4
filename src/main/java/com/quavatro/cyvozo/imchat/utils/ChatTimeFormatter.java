/*
 * Formats a chat timestamp relative to the device's current time. A time from the same day shows
 * only the clock, yesterday gets a label, and two to six days back in the same week get a weekday
 * label. Anything older, or in another month or year, shows month and day, with the year added
 * only when it differs. Only the month-and-day forms carry a period-of-day label before the
 * 24-hour clock.
 */
package com.quavatro.cyvozo.imchat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeFormatter implements DateFormatter.DateFormatterCallback {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    private String[] weekDayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public String formatDate(Date data) {
        // A null date gives a null string rather than an exception.
        if (data == null) {
            return null;
        }
        return formatTimestamp(data.getTime());
    }

    private String formatTimestamp(long timestamp) {
        Calendar sysCal = Calendar.getInstance();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTimeInMillis(timestamp);
        String datePart = "";
        int hours = dateCal.get(Calendar.HOUR_OF_DAY);
        // Hour buckets are 0–5, 6–11, exactly 12, 13–17 and 18–23; the chosen label goes just
        // before the 24-hour HH:mm in both patterns below.
        if (hours >= 0 && hours < 6) {
            datePart = "凌晨";
        } else if (hours >= 6 && hours < 12) {
            datePart = "早上";
        } else if (hours == 12) {
            datePart = "中午";
        } else if (hours > 12 && hours < 18) {
            datePart = "下午";
        } else if (hours >= 18) {
            datePart = "晚上";
        }
        String timeFormatPattern = "M月d日 " + datePart + "HH:mm";
        String yearFormatPattern = "yyyy年M月d日 " + datePart + "HH:mm";
        String dateStr = "";
        // The year is compared first, so a matching month or day in another year is never treated
        // as recent.
        boolean isSameYear = sysCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR);
        if (!isSameYear) {
            dateStr = formatDatePattern(timestamp, yearFormatPattern);
        } else if (sysCal.get(Calendar.MONTH) != dateCal.get(Calendar.MONTH)) {
            dateStr = formatWithPattern(timestamp, timeFormatPattern);
        } else {
            // A plain day-of-month difference within the same month; negative values from future
            // timestamps fall to the default branch.
            int dayDiff = sysCal.get(Calendar.DAY_OF_MONTH) - dateCal.get(Calendar.DAY_OF_MONTH);
            switch (dayDiff) {
                case 0:
                    dateStr = formatClockTime(timestamp);
                    break;
                case 1:
                    dateStr = "昨天 " + formatClockTime(timestamp);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // The weekday form is used only within the same WEEK_OF_MONTH, which depends
                    // on the default locale's first day of the week. For example, today Thursday
                    // the 18th and a message from Tuesday the 16th in that week give the Tuesday
                    // label followed by 14:05.
                    int weekDiff = dateCal.get(Calendar.WEEK_OF_MONTH) - sysCal.get(Calendar.WEEK_OF_MONTH);
                    if (weekDiff != 0) {
                        dateStr = formatWithPattern(timestamp, timeFormatPattern);
                    } else {
                        int dayOfWeek = dateCal.get(Calendar.DAY_OF_WEEK) - 1;
                        // Sunday, index 0, uses the month-and-day form instead of a weekday label.
                        dateStr = dayOfWeek == 0 ? formatWithPattern(timestamp, timeFormatPattern) : weekDayNames[dayOfWeek] + formatClockTime(timestamp);
                    }
                    break;
                default:
                    dateStr = formatWithPattern(timestamp, timeFormatPattern);
                    break;
            }
        }
        return dateStr;
    }

    private String formatClockTime(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timestamp));
    }

    private String formatWithPattern(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
    }

    private String formatDatePattern(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
    }
}
