/*
 * Formats a message date relative to now for chat display. The same day gives a "today" prefix
 * with HH:mm, other dates in the current year give month, day and time, and dates in any other
 * year add the year. Each call builds new Calendar and SimpleDateFormat instances, so no formatter
 * state is shared between calls.
 */
package com.quavatro.cyvozo.group.chat.util;

import com.quavatro.cyvozo.imchat.utils.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatDateFormatter implements DateFormatter.DateFormatterCallback {

    private String[] weekdayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public String formatDate(Date date) {
        if (date == null) return null;

        return formatRelative(date.getTime());
    }

    private String formatRelative(long date) {
        final Calendar currentCalendar = Calendar.getInstance();
        final Calendar createdCalendar = Calendar.getInstance();
        createdCalendar.setTimeInMillis(date);

        boolean sameYear = (currentCalendar.get(Calendar.YEAR) == createdCalendar.get(Calendar.YEAR));
        if (sameYear) {
            if (currentCalendar.get(Calendar.MONTH) == createdCalendar.get(Calendar.MONTH)) {
                // Only the day of month is compared, once year and month match. For example,
                // created on the 3rd and now the 5th gives a diff of 2 and the dated pattern.
                int diff = currentCalendar.get(Calendar.DAY_OF_MONTH) - createdCalendar.get(Calendar.DAY_OF_MONTH);
                if (diff == 0) {
                    return "今天 " + formatTime(date);
                } else {//不是今天
                    return formatPattern(date, "M月d日 HH:mm");
                }
            } else {//不是本月
                return formatPattern(date, "M月d日 HH:mm");
            }
        } else {
            //跨年
            return formatWithPattern(date, "yyyy年M月d日 HH:mm");
        }
    }

    private String formatTime(long date) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(date));
    }

    private String formatPattern(long date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(date));
    }

    /**
     * Same as formatPattern; both use Locale.US and the device's default time zone.
     */
    private String formatWithPattern(long date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(date));
    }
}
