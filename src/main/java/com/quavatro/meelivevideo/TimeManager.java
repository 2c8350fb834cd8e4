/*
 * Shares one lazily created Timer thread across callers and runs each TimerTask at once, then
 * every period milliseconds. Stopping cancels only that task and leaves the timer alive for later
 * ones.
 */
package com.quavatro.meelivevideo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeManager {
    private Timer timer;
    private static TimeManager timerManager;

    private TimeManager() {
        timer = new Timer("videoSenderH264");
    }

    public static TimeManager getInstance() {
        if (timerManager == null) {
            timerManager = new TimeManager();

        }
        return timerManager;
    }

    public void startTimerTask(TimerTask timerTask, int period) {
        timer.purge(); // clear time tick, release memory

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {}
            }; //create empty one to avoid Timer Crash.
        }
        // period must be positive and the task must never have been scheduled or cancelled before,
        // otherwise Timer throws.
        timer.schedule(timerTask, new Date(), period);
    }

    public void stopTimerTask(TimerTask timerTask) {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

}
