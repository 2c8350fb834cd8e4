package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named "NAME-N" that run at the given Android thread priority (android.os.Process
 * THREAD_PRIORITY_*), daemon or not.
 */
public class InkeThreadFactory implements ThreadFactory {

    private final String name;
    private final int priority;
    private final boolean daemon;
    private final AtomicInteger count = new AtomicInteger();

    public InkeThreadFactory(String name, int priority, boolean daemon) {
        this.name = name;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(priority);
                r.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
