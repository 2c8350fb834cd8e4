/*
 * Lazily creates one RxJava Scheduler that runs work on the Looper of the ThreadPools.WORKER
 * thread and hands it out through getScheduler.
 */
package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class SchedulerHolder {
    private final Scheduler scheduler;
    private static final AtomicReference<SchedulerHolder> INSTANCE_REF = new AtomicReference<>();


    /**
     * Lock-free initialisation: racing threads may each build a holder, but only the one that wins
     * compareAndSet is published. The losers loop, read the winner and return it, so every caller
     * gets the same scheduler.
     */
    private static SchedulerHolder getInstance() {
        for (; ; ) {
            SchedulerHolder old = INSTANCE_REF.get();
            if (old != null) {
                return old;
            }

            old = new SchedulerHolder();
            if (INSTANCE_REF.compareAndSet(null, old)) {
                return old;
            }
        }
    }

    private SchedulerHolder() {
        scheduler = AndroidSchedulers.from(ThreadPools.WORKER.get().getLooper());
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }


}
