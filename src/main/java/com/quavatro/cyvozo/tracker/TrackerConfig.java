/*
 * Process-wide settings read by the pending-track upload timer in Trackers2.
 */
package com.quavatro.cyvozo.tracker;

public class TrackerConfig {
    public static volatile int maxCachedTracks = 2000; //小于最大数量
    public static volatile int checkIntervalSeconds = 10; //每隔10秒检查一次
}
