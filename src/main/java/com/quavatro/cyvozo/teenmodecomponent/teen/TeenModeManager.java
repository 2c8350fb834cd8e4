package com.quavatro.cyvozo.teenmodecomponent.teen;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Teen mode's stored state: whether it is on, the daily usage allowance in minutes and when the
 * usage timer was started.
 */
public class TeenModeManager {
    private static final String PREFS = "teen_mode";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_USAGE_MINUTES = "usage_minutes";
    private static final String KEY_TIMER_START = "timer_start";
    public static final int DEFAULT_USAGE_MINUTES = 40;

    private static final TeenModeManager INSTANCE = new TeenModeManager();

    public static TeenModeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    /** Turning teen mode on starts the usage timer. */
    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
        if (enabled) {
            resetTimer();
        }
    }

    /** True while teen mode is on, so its pages are to be closed when the password page goes. */
    public boolean isTeenModeOpen() {
        return isEnabled();
    }

    public void setUsageMinutes(int minutes) {
        prefs().edit().putInt(KEY_USAGE_MINUTES, minutes).apply();
    }

    public int getUsageMinutes() {
        return prefs().getInt(KEY_USAGE_MINUTES, DEFAULT_USAGE_MINUTES);
    }

    /** Starts counting the usage allowance from now. */
    public void resetTimer() {
        prefs().edit().putLong(KEY_TIMER_START, System.currentTimeMillis()).apply();
    }

    /** Stops the usage timer. */
    public void stopTimer() {
        prefs().edit().remove(KEY_TIMER_START).apply();
    }

    /** When the usage timer was started; 0 while it is stopped. */
    public long getTimerStart() {
        return prefs().getLong(KEY_TIMER_START, 0L);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
