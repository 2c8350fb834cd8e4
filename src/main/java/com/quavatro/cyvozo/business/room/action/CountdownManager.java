/*
 * Runs shared repeating ticks keyed by a string tag and delivers each tick to that tag's listeners
 * on the Android main thread. A lazily built single manager maps each tag to a task. Each task
 * holds its listener set, its own lock and its schedule values, and it starts a fixed-rate job on
 * the shared pool when its first listener is added. Custom timing for a tag must be registered
 * with setCountdown before any addListener call for that tag. Removing the last listener of the
 * last tag shuts the pool down and clears the singleton, so later callers get a fresh manager.
 */
package com.quavatro.cyvozo.business.room.action;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CountdownManager {

    private static volatile CountdownManager instance;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Core threads stay between 2 and 4: with 8 CPUs min(7, 4) gives 4, and with 2 CPUs min(1, 4)
     * gives 1, which the max raises to 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));


    private static final int maxPoolSize = cpuCount * 2 + 1;

    private ConcurrentHashMap<String, CountdownTask> countdowns;

    private ScheduledThreadPoolExecutor scheduler;

    private Handler mainHandler;

    private CountdownManager() {

        countdowns = new ConcurrentHashMap<>();

        // DiscardPolicy makes rejected submissions, such as those made after shutdown, drop
        // silently instead of throwing.
        scheduler = new ScheduledThreadPoolExecutor(poolSize, new ThreadPoolExecutor.DiscardPolicy());

        // With 8 CPUs maxPoolSize is 17, so the cap of 12 applies; with 4 CPUs it is 9.
        scheduler.setMaximumPoolSize(Math.min(12, maxPoolSize));

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uses double-checked locking; the volatile field makes the built manager visible to threads
     * that skip the synchronized block.
     */
    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }

        return instance;
    }

    public void removeListener(final String tag, CountdownListener countdownListener) {
        CountdownTask task = countdowns.get(tag);

        if (task == null) {
            return;
        }

        // The tick runnable reads the listener set under this same lock, so it never sees the set
        // half-changed.
        synchronized (task.lock) {
            task.removeListener(countdownListener);

            if (task.hasNoListeners()) {
                countdowns.remove(tag);
            }

            // No countdowns left: stop the pool and drop the singleton
            if (countdowns.isEmpty()) {
                scheduler.shutdownNow();
                // The next getInstance call then builds a new manager with a new pool.
                instance = null;
            }
        }
    }

    public void addListener(final String tag, CountdownListener countdownListener) {
        CountdownTask task = countdowns.get(tag);

        if (task == null) {
            // A tag without an earlier setCountdown gets the default schedule: the first tick
            // comes after 1 second, then one every second.
            task = new CountdownTask(1, 1, TimeUnit.SECONDS);
            countdowns.put(tag, task);
        }

        synchronized (task.lock) {
            task.addListener(countdownListener);
        }
    }

    /**
     * Registers non-default timing for a tag. It throws if the tag already has a task, so it has
     * to come before addListener for that tag. The job starts only when a listener is added.
     */
    public void setCountdown(final String tag, int initialDelay, int period, TimeUnit unit) {
        CountdownTask task = new CountdownTask(initialDelay, period, unit);
        if (countdowns.get(tag) != null) {
            throw new RuntimeException("自定义回调周期必须在#setCountdownListener()方法前");
        }
        countdowns.put(tag, task);
    }

    /**
     * Cancels the running job and clears the listeners before dropping the tag; the pool stays
     * running.
     */
    public void cancelCountdown(final String tag) {
        CountdownTask task = countdowns.get(tag);
        if (task != null) {
            task.cancel();
        }

        countdowns.remove(tag);
    }

    public interface CountdownListener {
        void onTick();
    }

    class CountdownTask {
        private HashSet<CountdownListener> listeners;

        /**
         * Guards the listener set, which callers and the pool thread running tickRunnable share.
         */
        final Object lock;

        private int initialDelay;

        private int period;

        private TimeUnit unit;

        private ScheduledFuture<?> future;

        CountdownTask(int initialDelay, int period, TimeUnit unit) {
            this.listeners = new HashSet();
            this.lock = new Object();

            this.initialDelay = initialDelay;
            this.period = period;
            this.unit = unit;
        }

        private Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread while the set can be changed from other threads, so it is
                // read under the task lock; each listener is posted on its own so onTick runs on
                // the main thread.
                synchronized (lock) {
                    for (final CountdownListener listener : listeners) {
                        mainHandler.post(() -> notifyListener(listener));
                    }
                }
            }

            private void notifyListener(final CountdownListener countdownListener) {
                countdownListener.onTick();
            }
        };

        void addListener(final CountdownListener listener) {
            // Schedules only when the set goes from empty to non-empty. The first add starts the
            // job, later adds join it, and a duplicate listener is ignored by the set.
            final boolean hadListener = listeners.size() > 0;
            listeners.add(listener);
            // Start the schedule when the first listener arrives
            if (listeners.size() > 0 && !hadListener) {
                future = scheduler.scheduleAtFixedRate(tickRunnable,
                        initialDelay, period, unit);
            }
        }

        void removeListener(final CountdownListener listener) {
            listeners.remove(listener);

            // cancel(true) interrupts a tick in progress. A later addListener on this task
            // schedules a new job because the set is empty again.
            if (listeners.size() == 0 && future != null) {
                future.cancel(true);
            }
        }

        boolean hasNoListeners() {
            return listeners.isEmpty();
        }

        public void cancel() {
            if (future != null) {
                future.cancel(true);
            }
            listeners.clear();
        }

    }
}
