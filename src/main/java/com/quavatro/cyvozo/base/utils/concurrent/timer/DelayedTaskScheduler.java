package com.quavatro.cyvozo.base.utils.concurrent.timer;

import java.util.Timer;

/**
 * Runs {@link ScheduledTask}s on one background thread of its own, after a delay and optionally
 * at a fixed period. Once cancelled, the scheduler takes no more tasks and its thread ends.
 */
public class DelayedTaskScheduler {

    private final Timer timer = new Timer("DelayedTaskScheduler", true);

    public void schedule(ScheduledTask task, long delayMs) {
        timer.schedule(task, delayMs);
    }

    public void schedule(ScheduledTask task, long delayMs, long periodMs) {
        timer.schedule(task, delayMs, periodMs);
    }

    /**
     * Drops the tasks not yet run and stops the scheduler; a task running now finishes.
     */
    public void cancel() {
        timer.cancel();
        timer.purge();
    }
}
