/*
 * Turns a count of seconds into a clock string: MM:SS below an hour and HH:MM:SS from one hour up,
 * with each field padded to two digits.
 */
package com.quavatro.cyvozo.imchat.utils;

public class DurationFormatter {

    public static String formatDuration(long second) {
        StringBuilder sb = new StringBuilder();

        // Zero and negative durations both show 00:00.
        if (second <= 0) {
            sb.append("00:00");
            return sb.toString();
        }
        // Hours past 99 print every digit; for example, 3725 gives 01:02:05 and 360000 gives
        // 100:00:00.
        long hour = second / 3600;
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
                sb.append(hour);
                sb.append(":");
            } else {
                sb.append(hour);
                sb.append(":");
            }
        }
        long leftSeconds = second % 3600;
        long minute = leftSeconds / 60;
        if (minute > 0) {
            if (minute < 10) {
                sb.append("0");
                sb.append(minute);
                sb.append(":");
            } else {
                sb.append(minute);
                sb.append(":");
            }
        } else {
            sb.append("00:");
        }
        leftSeconds = leftSeconds % 60;
        if (leftSeconds > 0) {
            if (leftSeconds < 10) {
                sb.append("0");
                sb.append(leftSeconds);
            } else {
                sb.append(leftSeconds);
            }
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

}
