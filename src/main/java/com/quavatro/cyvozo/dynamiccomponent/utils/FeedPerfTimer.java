/*
 * Times first-frame latency of feed video: markStart stores one shared elapsedRealtime stamp, and
 * logFirstFrameCost logs the time since it, or since boot if markStart was never called.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.os.SystemClock;
import android.util.Log;

public class FeedPerfTimer {
    private static long startTimeMs;

    public static void markStart() {
        startTimeMs = SystemClock.elapsedRealtime();
    }

    public static void logFirstFrameCost() {
        long cost = SystemClock.elapsedRealtime() - startTimeMs;
        Log.i("FeedBrowsePerfTest", "Feed video first frame cost: " + cost + "ms");
    }
}
