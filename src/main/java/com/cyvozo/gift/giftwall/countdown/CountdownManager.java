/*
 * A process-wide singleton that sends periodic ticks to listeners grouped by a string id. Each id
 * owns a CountdownTask, whose runnable is scheduled on a shared ScheduledThreadPoolExecutor when
 * its first listener joins. Each tick posts one onTick per listener to the main thread. A custom
 * period set with setCountdown must come before the first addListener for that id; otherwise a 1 s
 * delay, 1 s period task already exists and setCountdown throws. When the last listener of the
 * last task leaves, the pool is shut down and the singleton is cleared.
 */
package com.cyvozo.gift.giftwall.countdown;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CountdownManager {
    public interface CountdownListener {
        void onTick();
    }




    /**
     * Holds the schedule settings and listener set for one id. The manager holds lock around
     * addListener and removeListener, and the tick runnable holds it while iterating.
     */
    class CountdownTask{
        private int initialDelay;
        private int period;
        private TimeUnit timeUnit;

        private HashSet<CountdownListener> listeners = new HashSet<>();
        private ScheduledFuture<?> future;

        //lock guarding changes to the listeners
        final Object lock = new Object();

        private Runnable tickRunnable;

        CountdownTask(int initialDelay, int period, TimeUnit timeUnit) {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        Iterator<CountdownListener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            CountdownListener listener = iterator.next();
                            // Ticks run on a pool thread, so each onTick is handed to the
                            // main-looper handler; the lock covers only the posting, not the
                            // listener calls.
                            handler.post(()->{
                                listener.onTick();
                            });
                        }
                    }
                }
            };
            this.initialDelay = initialDelay;
            this.period = period;
            this.timeUnit = timeUnit;
        }

        void addListener(CountdownListener listener) {
            // Scheduling starts only when the set goes from empty to one listener; adding a
            // listener already in the set changes nothing.
            boolean hasListenrer = listeners.size() > 0;
            listeners.add(listener);
            //the first listener here, then we start the task
            if(listeners.size() > 0 && !hasListenrer) {
                future = executor.scheduleAtFixedRate(tickRunnable, initialDelay, period, timeUnit);
            }
        }

        void removeListener(CountdownListener listener) {
            listeners.remove(listener);
            // Cancelling with true may interrupt a tick in progress; a later addListener on this
            // task would schedule a new future.
            if(listeners.size() == 0) {
                if (future != null)
                    future.cancel(true);
            }
        }

        boolean hasNoListeners() {
            return listeners.isEmpty();
        }

        public void cancel() {
            if (future != null)
                future.cancel(true);
            listeners.clear();
        }
    }

    private ConcurrentHashMap<String, CountdownTask> tasks;
    private ScheduledThreadPoolExecutor executor;
    Handler handler;

    private CountdownManager() {
        tasks = new ConcurrentHashMap<>();
        // DiscardPolicy drops rejected submissions silently instead of throwing.
        executor = new ScheduledThreadPoolExecutor(corePoolSize, new ThreadPoolExecutor.DiscardPolicy());
        executor.setMaximumPoolSize(Math.min(12, maxPoolSize));
        handler = new Handler(Looper.getMainLooper());
    }
    private static volatile CountdownManager instance;
    public static CountdownManager getInstance() {
        if(instance == null) {
            synchronized (CountdownManager.class) {
                if(instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    public void removeListener(String id, CountdownListener listener) {
        CountdownTask task = tasks.get(id);
        if(task == null) return;
        synchronized (task.lock) {
            task.removeListener(listener);
            if (task.hasNoListeners()) {
                tasks.remove(id);
            }
            // Once no id remains, the executor is stopped and instance is reset, so the next
            // getInstance builds a new pool and handler.
            if (tasks.isEmpty()) {
                executor.shutdownNow();
                instance = null;
            }
        }
    }

    public void addListener(String id, CountdownListener listener) {
        CountdownTask task = tasks.get(id);
        if(task == null) {
            // Ids without a prior setCountdown get a default 1 second initial delay and 1 second
            // period.
            task = new CountdownTask(1, 1 , TimeUnit.SECONDS);
            tasks.put(id, task);
        }
        synchronized (task.lock) {
            task.addListener(listener);
        }
    }

    public boolean isIdle() {
        // True when no id has a task, e.g. after every countdown was cancelled or all its
        // listeners removed.
        return tasks == null || tasks.isEmpty();
    }

    public void setCountdown(String id, int delay, int interval, TimeUnit timeUnit) {
        CountdownTask task = new CountdownTask(delay, interval, timeUnit);
        if(tasks.get(id) != null) {
            throw new RuntimeException("自定义回调周期必须在#setCountdownListener()方法前");
        }
        tasks.put(id, task);
    }

    /**
     * Unlike setCountdown, this never throws. Any existing task is cancelled and its listeners
     * dropped, and the new task stays unscheduled until a listener is added.
     */
    public void replaceCountdown(String id, int delay, int interval, TimeUnit timeUnit) {
        CountdownTask task = new CountdownTask(delay, interval, timeUnit);
        cancelCountdown(id);
        tasks.put(id, task);
    }

    /**
     * Stops the schedule, drops the listeners and forgets the id; an unknown id does nothing.
     */
    public void cancelCountdown(String id) {
        CountdownTask task = tasks.get(id);
        if(task != null) {
            task.cancel();
        }
        tasks.remove(id);
    }

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 8 cores give a core pool of max(2, min(7, 4)) = 4 and a maximum of min(12, 17)
     * = 12; a single core still gets 2 core threads.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxPoolSize = cpuCount * 2 + 1;

}
