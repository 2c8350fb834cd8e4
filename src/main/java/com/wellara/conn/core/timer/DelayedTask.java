/*
 * Runs a task once after a fixed delay on an executor. Calling schedule again cancels a task that
 * is still waiting, so only the latest request fires.
 */
package com.wellara.conn.core.timer;

import com.wellara.conn.core.support.Utils2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 延迟执行指定任务
 */
public class DelayedTask {

    private final ScheduledExecutorService executor;
    private final int delay;
    private final TimeUnit unit;

    private ScheduledFuture pending;

    public DelayedTask(ScheduledExecutorService executor, int delay, TimeUnit unit) {
        this.executor = executor;
        this.delay = delay;
        this.unit = unit;
    }

    public synchronized void schedule(Runnable run) {
        // A finished task is left alone, and only a waiting one is cancelled before the new one is
        // queued.
        if (pending != null && !pending.isDone()) {
            Utils2.cancelFuture(pending);
        }
        pending = executor.schedule(run, delay, unit);
    }

    public synchronized void cancel() {
        Utils2.cancelFuture(pending);
    }

    public long getDelayMillis() {
        // Converts the configured delay to milliseconds; for example, 5 SECONDS gives 5000.
        return unit.toMillis(delay);
    }

}
