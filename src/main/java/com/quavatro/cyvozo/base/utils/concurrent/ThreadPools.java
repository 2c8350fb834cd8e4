package com.quavatro.cyvozo.base.utils.concurrent;

import android.os.HandlerThread;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared threads, each made on first use: EXECUTOR runs the HTTP client's calls, WORKER
 * is a looper thread for work that must run in order.
 */
public final class ThreadPools {

    public static final ValueSupplier<ExecutorService> EXECUTOR = Suppliers.synchronizedSupplier(Suppliers.memoize(() -> {
        AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
            Thread thread = new Thread(r, "pool-executor-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }));

    public static final ValueSupplier<HandlerThread> WORKER = Suppliers.synchronizedSupplier(Suppliers.memoize(() -> {
        HandlerThread thread = new HandlerThread("pool-worker");
        thread.start();
        return thread;
    }));

    /** Disk and other blocking work: grows as needed, idle threads end after a minute. */
    public static final ValueSupplier<ExecutorService> ioPool = Suppliers.synchronizedSupplier(Suppliers.memoize(() -> {
        AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
            Thread thread = new Thread(r, "pool-io-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }));

    /** Computation such as decoding: one thread per processor. */
    public static final ValueSupplier<ExecutorService> cpuPool = Suppliers.synchronizedSupplier(Suppliers.memoize(() -> {
        AtomicInteger count = new AtomicInteger();
        int threads = Runtime.getRuntime().availableProcessors();
        return new ThreadPoolExecutor(threads, threads, 0, TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, "pool-cpu-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }));

    private ThreadPools() {
    }

    /** Gives the calling thread a Looper (if it has none), so that Handlers can be made on it. */
    public static void prepareCurrentThread() {
        if (android.os.Looper.myLooper() == null) {
            android.os.Looper.prepare();
        }
    }

    /** Fails when called on the main thread: the caller does blocking work that must run on a worker. */
    public static void checkWorkerThread() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
