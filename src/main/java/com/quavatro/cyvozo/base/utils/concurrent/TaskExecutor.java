package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of a fixed number of threads made by the given factory, taking tasks in the order given;
 * idle threads end after a minute and come back on demand.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor(int threads, ThreadFactory factory) {
        super(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        allowCoreThreadTimeOut(true);
    }
}
