package com.quavatro.cyvozo.monitor.thread;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackThreadCountData;
import com.quavatro.cyvozo.monitor.MonitorTrackers;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/** Reports the process's thread count and heap figures: periodically, and before a crash report. */
public final class ThreadCountManager {

    private static final ThreadCountManager INSTANCE = new ThreadCountManager();

    private Subscription periodic;

    public static ThreadCountManager getInstance() {
        return INSTANCE;
    }

    /** Reports every intervalSeconds seconds, the first after one interval; a later call replaces it. */
    public synchronized void startTrackThreadCounts(int intervalSeconds) {
        if (periodic != null) {
            periodic.unsubscribe();
        }
        periodic = RxExecutors.Computation.schedulePeriodically((Runnable) () -> track("period"),
                intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
    }

    public void trackThreadCountForCrash() {
        track("crash");
    }

    private void track(String source) {
        Runtime runtime = Runtime.getRuntime();
        TrackThreadCountData data = new TrackThreadCountData();
        data.thread_count = String.valueOf(Thread.activeCount());
        data.free_mem = String.valueOf(runtime.freeMemory());
        data.max_mem = String.valueOf(runtime.maxMemory());
        data.total_mem = String.valueOf(runtime.totalMemory());
        data.source = source;
        MonitorTrackers.sendTrackData(data, "thread_count_data", "quality");
    }
}
