/*
 * Tells Fresco's image pipeline which executor to use for each kind of work, drawing pools from
 * the app's shared ThreadPools and building its own lightweight and scheduled executors. Every
 * executor is created once, when the supplier is constructed, and the same one is handed out on
 * every call.
 */
package com.quavatro.cyvozo.fresco;

import android.os.Process;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.quavatro.cyvozo.base.utils.concurrent.ExecutorFactory;
import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;

import java.util.concurrent.Executor;

/**
 * 多线程任务执行者
 */
class ExecutorSupplierImpl implements ExecutorSupplier {

    /**
     * Serves both disk reads and disk writes.
     */
    private final Executor localStorageExecutor;
    private final Executor decodeExecutor;
    /**
     * Also handed out for thumbnail production.
     */
    private final Executor backgroundExecutor;
    private final Executor lightweightExecutor;
    // Delayed background work (Fresco's retries and the like): one background-priority thread.
    private final java.util.concurrent.ScheduledExecutorService scheduledExecutor =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(new InkeThreadFactory("Fresco-Scheduled", Process.THREAD_PRIORITY_BACKGROUND, true));

    ExecutorSupplierImpl() {
        this.localStorageExecutor = ThreadPools.ioPool.get();
        this.decodeExecutor = ThreadPools.cpuPool.get();
        this.backgroundExecutor = ThreadPools.ioPool.get();
        // Unlike the pooled ones, this executor and the scheduled one are built per instance, so
        // each new ExecutorSupplierImpl adds its own threads; FrescoInitializer makes one per
        // createConfigBuilder call.
        this.lightweightExecutor = ExecutorFactory.newExecutor(1, new InkeThreadFactory("Fresco-Light-Work", Process.THREAD_PRIORITY_BACKGROUND, false));
    }

    @Override
    public Executor forLocalStorageRead() {
        return localStorageExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return localStorageExecutor;
    }

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightweightExecutor;
    }

    @Override
    public Executor forThumbnailProducer() {
        return backgroundExecutor;
    }

    @Override
    public java.util.concurrent.ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
        return scheduledExecutor;
    }
}
