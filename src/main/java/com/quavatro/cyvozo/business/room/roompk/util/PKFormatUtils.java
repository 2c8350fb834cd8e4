/*
 * PK text formatting: durations as MM:ss or HH:mm:ss, and scores at or above ten thousand
 * shortened with a unit string.
 */
package com.quavatro.cyvozo.business.room.roompk.util;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.Locale;

/**
 * PK字符格式化辅助类
 */


public class PKFormatUtils {
    /**
     * Pads 0 to 9 with a leading zero, for example 5 becomes "05". Negative numbers and numbers of
     * 10 or more are printed unchanged, for example -5 stays "-5".
     */
    private static String twoDigits(long value) {
        if (value >= 0 && value < 10) {
            return "0" + value;
        }

        return value + "";
    }

    /**
     * 将seconds转成"分：秒"或"时：分：秒"格式
     */
    public static String formatDuration(long seconds) {
        // Zero or negative input gives "00:00".
        if (seconds <= 0) {
            return "00:00";
        }

        long minutes = seconds / 60;
        String mm;
        // Under an hour, 125 seconds gives 2 minutes and 5 seconds, printed as "02:05".
        if (minutes < 60) { //少于1小时，显示MM:ss
            long second = (seconds % 60);
            mm = twoDigits(minutes) + ":" + twoDigits(second);
        } else {
            long hours = minutes / 60;
            // Anything above 99 hours, meaning 360000 seconds or more, is clamped to "99:59:59".
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutes % 60;
            // Seconds are what remains after whole hours and minutes. For 3725, that is 3725 -
            // 3600 - 120 = 5, so the result is "01:02:05".
            long second = seconds - hours * 3600 - minutes * 60;

            if (hours == 0) { //小于1小时，显示MM:ss
                mm = twoDigits(minutes) + ":" + twoDigits(second);
            } else { // 不少于1小时，显示HH:mm:ss
                mm = twoDigits(hours) + ":" + twoDigits(minutes)
                        + ":" + twoDigits(second);
            }
        }
        return mm;
    }

    public static String formatScore(int originScore) {
        if (originScore < 10000) {
            return String.valueOf(originScore);
        } else {
            // Locale.US keeps the dot as the decimal separator. 12345 becomes 1.2345, which prints
            // as "1.2" followed by the unit string.
            return String.format(Locale.US, "%.1f" + AppContext.getString(R.string.unit_wan), (float) originScore / 10000);
        }
    }
}
