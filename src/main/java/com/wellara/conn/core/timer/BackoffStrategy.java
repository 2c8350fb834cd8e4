/*
 * Runs a command with growing gaps between runs. schedule runs it at once when the current delay
 * has passed since the last run. Otherwise it queues one retry for the remaining time, and that
 * retry re-enters schedule. After each run the delay is multiplied up to maxDelay, while reset
 * returns to baseDelay and cancels the queued retry.
 */
package com.wellara.conn.core.timer;

import com.wellara.conn.core.support.Utils2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BackoffStrategy {

    private final int baseDelay;
    private final float multiplier;
    private final int maxDelay;
    /**
     * -1 means no delay yet. Any value of 0 or less makes the next delay baseDelay.
     */
    private int currentDelay = -1;
    private ScheduledFuture pendingTask;
    private volatile long lastRunTime;

    public BackoffStrategy(int baseDelay, float multiplier, int maxDelay) {
        this.baseDelay = baseDelay;
        this.multiplier = multiplier;
        this.maxDelay = maxDelay;
    }

    /**
     * 增大下次retry的间隔，不超过上限
     */
    public synchronized void increaseDelay() {
        if (currentDelay <= 0) {
            currentDelay = baseDelay;
        } else {
            // With base 1000, multiplier 2 and max 5000, successive waits are 1000, 2000, 4000,
            // then 5000. The int cast truncates fractional products.
            currentDelay = Math.min(((int) (currentDelay * multiplier)), maxDelay);
        }
    }

    public synchronized int nextDelay() {
        if (currentDelay <= 0) {
            currentDelay = baseDelay;
            return currentDelay;
        } else {
            return currentDelay;
        }
    }

    public synchronized void reset() {
        currentDelay = -1;
        cancelPending();
    }

    /**
     * 将任务安排到合适的时间执行
     */
    public void schedule(ScheduledExecutorService executor, Runnable command) {
        // lastRunTime starts at 0, so the first call sees a huge gap and runs immediately.
        long passedMillis = Utils2.currentTimeMillis() - lastRunTime;
        if (passedMillis >= nextDelay()) {
            lastRunTime = Utils2.currentTimeMillis();
            // The command runs on the calling thread without holding the lock.
            command.run();
            increaseDelay();
        } else {
            long delay = nextDelay() - passedMillis;
            synchronized (this) {
                // At most one retry waits at a time; calls that arrive during the wait are
                // absorbed by it.
                if (pendingTask != null && !pendingTask.isDone()) return;
                pendingTask = executor.schedule(() -> scheduleAgain(executor, command), delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void scheduleAgain(ScheduledExecutorService executor, Runnable command) {
        synchronized (this) {
            // The firing task is no longer pending, so a delay grown meanwhile is waited out anew.
            pendingTask = null;
        }
        schedule(executor, command);
    }

    public synchronized void cancelPending() {
        Utils2.cancelFuture(pendingTask);
    }

}
