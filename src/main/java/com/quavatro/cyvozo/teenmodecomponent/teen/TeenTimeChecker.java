package com.quavatro.cyvozo.teenmodecomponent.teen;

import java.util.Calendar;

/**
 * The time rules of teen mode: no use from 22:00 to 6:00 (curfew), and no more than the usage
 * allowance a day. A parent password sets an expiry time until which neither lock applies.
 */
public class TeenTimeChecker {
    private static final int CURFEW_START_HOUR = 22;
    private static final int CURFEW_END_HOUR = 6;

    private static long expireTime;

    public static void setExpireTime(long time) {
        expireTime = time;
    }

    public static boolean isCurfew() {
        long now = System.currentTimeMillis();
        if (now < expireTime) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= CURFEW_START_HOUR || hour < CURFEW_END_HOUR;
    }

    public static boolean isOverTime() {
        long now = System.currentTimeMillis();
        if (expireTime != 0) {
            return now >= expireTime;
        }
        TeenModeManager manager = TeenModeManager.getInstance();
        long start = manager.getTimerStart();
        return start != 0 && now - start >= manager.getUsageMinutes() * 60 * 1000L;
    }
}
