package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors with a fixed number of threads made by the given factory; idle threads end after a
 * minute and come back on demand.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ExecutorService newExecutor(int threads, ThreadFactory factory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
