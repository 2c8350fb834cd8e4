package com.quavatro.cyvozo.base.utils.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Runs tasks on RxJava's schedulers: {@link #Io} for blocking work (disk, network), {@link
 * #Computation} for timers and short CPU work. Each returned Subscription cancels its task.
 */
public enum RxExecutors implements Executor {
    Io(Schedulers.io()),
    Computation(Schedulers.computation());

    private final Scheduler scheduler;

    RxExecutors(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** Runs the task once, as soon as a thread is free. */
    @Override
    public void execute(Runnable task) {
        submit(task);
    }

    /** Runs the task once, as soon as a thread is free; unsubscribing before it starts cancels it. */
    public Subscription submit(Runnable task) {
        return delay(task, 0, TimeUnit.MILLISECONDS);
    }

    /** Runs the task once after the delay. */
    public Subscription delay(Runnable task, long delay, TimeUnit unit) {
        Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(() -> {
            try {
                task.run();
            } finally {
                worker.unsubscribe();
            }
        }, delay, unit);
        return worker;
    }

    /** Runs the task after the initial delay and then every period, until unsubscribed. */
    public Subscription schedulePeriodically(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return schedulePeriodically((Action0) task::run, initialDelay, period, unit);
    }

    public Subscription schedulePeriodically(Action0 task, long initialDelay, long period, TimeUnit unit) {
        Scheduler.Worker worker = scheduler.createWorker();
        worker.schedulePeriodically(task, initialDelay, period, unit);
        return worker;
    }
}
