/*
 * Starts a Timer that runs AnrDetectTask at once and then every five seconds with the caller's
 * listener, and cancels that Timer on stop.
 */
package com.quavatro.cyvozo.monitor.impl;

import com.quavatro.cyvozo.monitor.api.AnrListener;
import com.quavatro.cyvozo.monitor.api.AnrMonitor;
import com.quavatro.cyvozo.monitor.biz.anr.AnrDetectTask;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

import java.util.Timer;

public class AnrMonitorImpl implements AnrMonitor {
    Timer timer;

    @Override
    public void startMonitor(AnrListener listener) {
        MonitorLogger.d("start anr monitor...");
        // A new Timer is made per start, since a cancelled Timer cannot schedule again.
        timer = new Timer();
        AnrDetectTask task = new AnrDetectTask(listener);
        timer.schedule(task, 0L, 5000L);
    }

    @Override
    public void stopMonitor() {
        MonitorLogger.d("stop anr monitor...");
        if (timer != null)
            timer.cancel();
    }
}
