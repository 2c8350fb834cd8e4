/*
 * Formats and parses dates for display. The yyyy-MM-dd conversions share one formatter. Other
 * methods build relative labels such as just now or N minutes ago, or chat and message labels
 * chosen by comparing calendar days. The chat and message formatters test cases in a fixed order:
 * same calendar day, the previous day, within seven days, same year, then older. The first match
 * wins. Most display patterns and suffixes come from string resources through AppContext. Every
 * Calendar and formatter here uses the device's default time zone, so the same timestamp can land
 * on different days on different devices.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.annotation.SuppressLint;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.commonui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    private static final String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One shared SimpleDateFormat serves daysBetween, formatDate and parseDate; SimpleDateFormat
     * is not thread-safe, so those methods are synchronized on the class.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Returns the whole-day distance regardless of argument order: dates three days apart give 3
     * either way. If either string fails to parse, the error is printed and 0 comes back, the same
     * as for equal dates.
     */
    public static synchronized int daysBetween(String strTime1, String strTime2) {
        try {
            Date date1 = dateFormat.parse(strTime1);
            Date date2 = dateFormat.parse(strTime2);
            // Integer division truncates, so only full 24-hour spans count toward the result.
            return Math.abs((int) ((date1.getTime() - date2.getTime()) / 1000L / 60L / 60L / 24L));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getTodayString() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based and formatDate expects the same, so the value is passed on
        // unchanged.
        return formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Month is zero-based because it goes straight into Calendar.set, where 0 is January. The
     * default Calendar is lenient, so out-of-range values roll over: month 12 becomes January of
     * the next year.
     */
    public static synchronized String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        Date date = cal.getTime();
        return dateFormat.format(date);
    }

    /**
     * Returns null when the string does not match yyyy-MM-dd, so callers must check the result.
     */
    public static synchronized Date parseDate(String dateString) {
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the current year first and then reuses the same Calendar for the given time, so the
     * order of these steps matters.
     */
    private static boolean isSameYearAsNow(long time) {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        now.setTime(new Date(time));
        return nowYear == now.get(Calendar.YEAR);
    }

    private static String formatMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.US);
        return format.format(new Date(time));
    }

    private static String formatYearMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return format.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateTimePlus30Days() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 30);
        Date date = cal.getTime();
        // Builds a fresh formatter on each call, so this method needs no synchronization.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Adds 30 calendar days rather than a fixed number of milliseconds, so a daylight-saving
     * change is absorbed. The result is epoch milliseconds.
     */
    public static long getTimePlus30Days() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 30);

        return cal.getTime().getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatFullDate(final long timeStamp) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.US).format(new Date(timeStamp));
    }

    private static String weekdayName(Calendar time) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the minus one.
        int day = time.get(Calendar.DAY_OF_WEEK);
        return "星期" + weekDayNames[day - 1];
    }

    /**
     * Expects milliseconds. Values below 1 show just now. An elapsed time of 7,500 s fails the
     * minute test, and 7,500 / 60 / 60 = 2, so the result is 2 followed by the hour suffix. At 30
     * days or more it falls back to a month-day date this year, or a full date otherwise.
     */
    public static String formatRelativeTime(final long timeStamp) {
        if (timeStamp < 1) {
            return AppContext.getContext().getString(R.string.chat_time_justnow);
        }
        final long secondTime = (System.currentTimeMillis() - timeStamp) / 1000;
        // A future timestamp gives a negative difference, which is below 60, so it also shows just
        // now.
        if (secondTime < 60) {
            return AppContext.getContext().getString(R.string.chat_time_justnow);
        } else if (secondTime < 60 * 60) {
            return secondTime / 60 + AppContext.getContext().getString(R.string.min_ago_str);
        } else if (secondTime < 60 * 60 * 24) {
            return secondTime / 60 / 60 + AppContext.getContext().getString(R.string.hour_ago_str);
        } else if (secondTime < 60 * 60 * 24 * 30) {
            return secondTime / 60 / 60 / 24 + AppContext.getContext().getString(R.string.day_ago_str);
        } else {
            if (isSameYearAsNow(timeStamp)) {
                return formatMonthDay(timeStamp);
            } else {
                return formatYearMonthDay(timeStamp);
            }
        }
    }

    public static String formatChatTime(final long nowTimeStamp, final long timeStamp) {
        // Zero or negative timestamps short-circuit to just now instead of being formatted as an
        // epoch date.
        if (timeStamp <= 0) {
            return AppContext.getString(R.string.chat_time_justnow);
        }
        return formatChatTimeDetail(nowTimeStamp, timeStamp);
    }

    /**
     * Yesterday is tested before within-week, so the previous day keeps its own label even though
     * it is also within seven days.
     */
    private static String formatChatTimeDetail(final long nowTimeStamp, final long timeStamp) {
        try {
            final Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(nowTimeStamp);

            final Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeStamp);
            if (isSameDay(nowTime, time)) {
                return formatTodayZero(time);
            } else if (isYesterday(nowTimeStamp, timeStamp)) {
                return AppContext.getString(R.string.chat_time_yesterday, formatTodayZero(time));
            } else if (isWithinWeek(nowTimeStamp, timeStamp)) {
                return weekdayName(time) + "  " + formatTodayZero(time);
            } else {
                String dateFormat = null;
                if (isSameYear(nowTime, time)) {
                    // The resource string takes the formatted time of day as an argument, and the
                    // result is then used as a SimpleDateFormat pattern for the date part.
                    dateFormat = AppContext.getString(R.string.chat_time_date_format, formatTodayZero(time));
                } else {
                    dateFormat = AppContext.getString(R.string.chat_time_date_year_format, formatTodayZero(time));
                }
                final SimpleDateFormat simpFormat = new SimpleDateFormat(dateFormat, Locale.US);
                return simpFormat.format(time.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppContext.getString(R.string.chat_time_justnow);
    }

    public static String formatMessageTime(final long now, final long timeStamp, final boolean isShort) {
        return formatMessageTimeFull(now, timeStamp, isShort, false);
    }

    /**
     * Unlike formatChatTimeDetail, the weekday and same-year branches apply only when isSession is
     * true. Without it, anything older than yesterday goes straight to the full date pattern, and
     * the yesterday label carries no time.
     */
    public static String formatMessageTimeFull(long now, long timeStamp, boolean isShort, boolean isSession) {
        // a timestamp with fewer digits than now is taken as seconds
        if (String.valueOf(timeStamp).length() < String.valueOf(now).length()) {
            // For example, with a 13-digit millisecond now, a 10-digit seconds timestamp is
            // multiplied by 1000 before any comparison.
            timeStamp = timeStamp*1000;
        }
        try {
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(now);
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeStamp);
            String s;
            if (isSameDay(nowTime, time)) {
                return formatTodayZero(time);
            } else if (isYesterday(now, timeStamp)) {
                return AppContext.getString(R.string.sinxi_time_yesterday);
            } else if (isSession && isWithinWeek(now, timeStamp)) {
                s = weekdayName(time);
                com.quavatro.cyvozo.logger.IKLog.verbose("getPasstime:一星期内:dayOfWeek:" + s);
                return s;
            } else if (isSession && isSameYear(nowTime, time)) {
                com.quavatro.cyvozo.logger.IKLog.verbose("getPasstime:今年");
                String dateFromatStr = isShort ? AppContext.getString(R.string.sixin_time_date_format_short_this_year, formatTodayZero(time)) : AppContext.getString(R.string.chat_time_date_format, formatTodayZero(time));
                com.quavatro.cyvozo.logger.IKLog.verbose("getPasstime:一星期之外:dateFromatStr:" + dateFromatStr);
                return new SimpleDateFormat(dateFromatStr, Locale.US).format(time.getTime());
            } else {
                // isShort only picks between the short and full resource patterns.
                String formatStr = isShort? AppContext.getString(R.string.sixin_time_date_format_short) : AppContext.getString(R.string.sixin_time_date_format);
                SimpleDateFormat formatter = new SimpleDateFormat(formatStr, Locale.US);
                s = formatter.format(time.getTime());
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppContext.getString(R.string.chat_time_justnow);
    }

    public static String formatMessageTimeShort(final long now, final long timeStamp) {
        // Passes isShort as false and isSession as false, so this takes the non-session path.
        return formatMessageTime(now, timeStamp, false);
    }

    private static boolean isSameYear(Calendar now, Calendar time) {
        return time.get(Calendar.YEAR) == now.get(Calendar.YEAR);
    }

    /**
     * The timestamp moved forward seven days is still after now only when it lies less than
     * exactly 168 hours in the past. A time 6 days 23 hours ago gives true, and exactly 7 days ago
     * compares equal and gives false. A future timestamp also gives true.
     */
    private static boolean isWithinWeek(long now, long timeStamp) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timeStamp);
        timeCal.add(Calendar.DAY_OF_MONTH, 7);
        if(timeCal.compareTo(nowCal) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shifting the timestamp forward one calendar day and comparing day fields means any moment on
     * the previous calendar day counts. For example, 23:59 the day before and 00:01 now qualify
     * even though only two minutes apart.
     */
    private static boolean isYesterday(final long now, final long timeStamp) {
        final Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(now);
        final Calendar dateTime = Calendar.getInstance();
        dateTime.setTimeInMillis(timeStamp);
        dateTime.add(Calendar.DATE, 1);

        return isSameDay(nowTime, dateTime);
    }

    private static boolean isSameDay(final Calendar nowTime, final Calendar time) {
        return time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)
                && time.get(Calendar.MONTH) == nowTime.get(Calendar.MONTH)
                && time.get(Calendar.DAY_OF_MONTH) == nowTime.get(Calendar.DAY_OF_MONTH);
    }

    // 比较毫秒数对应的日期是否是同一天
    public static boolean isSameDayMillis(final long nowTime, final long dateTime) {
        final Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(nowTime);
        final Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(dateTime);
        return isSameDay(nowCalendar, dateCalendar);
    }

    /**
     * Only the time of day is formatted, using the resource pattern. The date fields of time do
     * not appear in the output.
     */
    private static String formatTodayZero(final Calendar time) {
        final int hour = time.get(Calendar.HOUR_OF_DAY);
        final String formatStr = AppContext.getString(R.string.chat_time_format_today_zero);
        final SimpleDateFormat simpFormat = new SimpleDateFormat(formatStr, Locale.US);
        return simpFormat.format(time.getTime());
    }

    /**
     * Under an hour, 125 s gives 02分05秒. For 3,725 s, minute is 62, so hour is 1, minute becomes
     * 2, and second is 3725 - 3600 - 120 = 5, giving 01小时02分05秒. From 100 hours (360,000 s) upward
     * the fixed cap string is returned.
     */
    public static String formatDuration(long seconds) {
        long second = 0;
        long minute = 0;
        long hour = 0;

        if (seconds <= 0) {
            return "0分0秒";
        }

        minute = seconds / 60;
        if (minute < 60) {
            second = seconds % 60;
            return padZero(minute) + "分" + padZero(second) + "秒";
        } else {
            hour = minute / 60;
            if (hour > 99) {
                return "99:59:59";
            }

            minute = minute % 60;
            second = seconds - hour * 3600 - minute * 60;
            if (hour == 0) {
                return padZero(minute) + "分" + padZero(second) + "秒";
            } else {
                return padZero(hour) + "小时" + padZero(minute) + "分" + padZero(second) + "秒";
            }
        }
    }

    public static String padZero(long num) {
        // Only 0 to 9 get a leading zero: 7 becomes 07. Negative numbers and values from 10 up are
        // returned as plain text, so -3 stays -3.
        return (num >= 0 && num < 10) ? "0" + num : "" + num;
    }

    /**
     * 根据时间戳智能显示时间
     */
    public static String formatSmartTime(long timestamp) {
        // The day offsets are int arithmetic. Two days is 172,800,000 ms, which still fits in an
        // int before being added to the long timestamp. Each check shifts the timestamp forward
        // and asks whether it falls on today's calendar date.
        long currentTime = System.currentTimeMillis();

        // 今天
        if (isSameDayMillis(currentTime, timestamp)) {
            return formatTimeOrAgo(timestamp);
        }

        // 昨天
        if (isSameDayMillis(currentTime, timestamp + 24 * 60 * 60 * 1000)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
            return "昨天 " + format.format(new Date(timestamp));
        }

        // 前天
        if (isSameDayMillis(currentTime, timestamp + 24 * 60 * 60 * 1000 * 2)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
            return "前天 " + format.format(new Date(timestamp));
        }

        // 今年
        if (isSameYearAsNow(timestamp)) {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
            return format.format(new Date(timestamp));
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US);
        return format.format(new Date(timestamp));
    }

    /**
     * On the same calendar day it gives just now, whole minutes or whole hours ago. For example,
     * 150 minutes back gives 2 plus the hour suffix. A future time today has a negative delta and
     * shows just now. On any other day only HH:mm is shown, with no date.
     */
    public static String formatTimeOrAgo(long timestamp) {
        long currentTime = System.currentTimeMillis();

        if (isSameDayMillis(currentTime, timestamp)) {
            long delta = currentTime - timestamp;
            long deltaSeconds = delta / 1000;
            if (deltaSeconds < 60) {
                return AppContext.getContext().getString(R.string.chat_time_justnow);
            } else if (deltaSeconds < 60 * 60) {
                long minute = deltaSeconds / 60;
                return minute + AppContext.getContext().getString(R.string.min_ago_str);
            } else {
                long hour = deltaSeconds / 60 / 60;
                return hour + AppContext.getContext().getString(R.string.hour_ago_str);
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(new Date(timestamp));
    }

    /**
     * Takes seconds and converts to milliseconds with a long multiplier, so large second values do
     * not overflow int arithmetic.
     */
    public static String formatHourMinute(long timestampInSecond) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(new Date(timestampInSecond * 1000L));
    }
}
