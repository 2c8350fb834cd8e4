/*
 * Turns a length in seconds into display text, either as m'ss" or as a zero-padded mm:ss clock.
 */
package com.quavatro.cyvozo.business.local.music;

import java.util.concurrent.TimeUnit;

public class MusicTimeUtils {

    /**
     * 将秒时长格式化成 m'ss"，秒数为0时省略秒
     *
     * @param milliseconds 时长，单位为秒
     * @return example  2'12"
     */
    public static String formatDuration(long milliseconds) {
        String finalTimerString = "";
        String minStr = "";
        String secStr = "";

        // Minutes are the whole seconds divided by 60 and seconds are the remainder: 132 gives 2
        // and 12, so 2'12", while 120 gives 2' with the seconds dropped.
        long minutes = TimeUnit.SECONDS.toMinutes(milliseconds);
        long seconds = milliseconds % TimeUnit.MINUTES.toSeconds(1);

        minStr = String.valueOf(minutes);

        if (seconds == 0) {
            secStr = "";
        } else {
            secStr = seconds + "\"";
        }

        finalTimerString = minStr + "'" + secStr;
        return finalTimerString;
    }

    /**
     * 将秒时长格式化成mm:ss，不少于10分钟时返回空串
     *
     * @param milliseconds 时长，单位为秒
     * @return example  02:12
     */
    public static String formatClock(long milliseconds) {
        String finalTimerString = "";
        String minStr = "";
        String secStr = "";

        long minutes = TimeUnit.SECONDS.toMinutes(milliseconds);
        long seconds = milliseconds % TimeUnit.MINUTES.toSeconds(1);

        // The fixed leading zero leaves room for one minute digit only, so 600 seconds and above
        // return an empty string.
        if (minutes > 9) {
            return "";
        }

        minStr = "0" + String.valueOf(minutes);
        // Seconds under 10 get a leading zero, so 65 becomes 01:05.
        secStr = (seconds > 9 ? "" : "0") + seconds;

        finalTimerString = minStr + ":" + secStr;
        return finalTimerString;
    }

}
