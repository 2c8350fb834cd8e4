package com.quavatro.cyvozo.network.download;

import android.os.Process;

import com.quavatro.cyvozo.base.utils.concurrent.ExecutorFactory;
import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.cyvozo.base.utils.concurrent.TaskExecutor;

/**
 * Makes the pool that runs downloads of normal priority: a few background threads.
 */
public class DownloadExecutorProvider {

    private static final int THREADS = 3;

    public TaskExecutor createExecutor() {
        return ExecutorFactory.newExecutor(THREADS,
                new InkeThreadFactory("DownloadThreadPools-Default", Process.THREAD_PRIORITY_BACKGROUND, false));
    }
}
