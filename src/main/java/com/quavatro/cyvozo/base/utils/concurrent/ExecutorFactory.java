package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * Executors with a fixed number of threads made by the given factory; idle threads end after a
 * minute and come back on demand.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static TaskExecutor newExecutor(int threads, ThreadFactory factory) {
        return new TaskExecutor(threads, factory);
    }
}
