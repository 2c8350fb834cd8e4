/*
 * Logs the time from markStart to logFirstFrame using the monotonic elapsedRealtime clock; calling
 * logFirstFrame without markStart measures from boot, because startTime starts at 0.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the time spent on room change.
 */
public class RoomChangeTimer {
    private static long startTime;

    public static void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void logFirstFrame() {
        long endTime = SystemClock.elapsedRealtime();
        long time = endTime - startTime;
        Log.i("ChangeRoomPerf", "Room change first video frame play cost: " + time + "ms");
    }
}
