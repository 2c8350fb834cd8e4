/*
 * Shared monitor constants: a log folder name, size-unit codes from bytes to gigabytes, tags for
 * memory, behavior and CPU records, and smoothness lag bands with weights. getDefaultDataPath
 * derives the app's private data path from the monitor context's package name.
 */
package com.quavatro.cyvozo.monitor.model;

import android.os.Environment;

import com.quavatro.cyvozo.monitor.MonitorFactory;

public class MonitorConstants {
    public static final String DEFAULT_MONITOR_PATH = "MonitorLog";

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static final long ACTIVITY_CREATE_MINUS = 700l;

    //内存占用
    public static final String BIZ_MEMORY = "monitor_memory";
    //页面行为
    public static final String BIZ_BEHAVIOR = "monitor_behavior";

    //CPU占用
    public static final String BIZ_CPU = "monitor_cpu";

    //滑动速度评分 Low(50ms < td <= 99ms) Middle(100ms <= td <= 199ms) High(td >=200Ms)
    public static final long SMOOTH_LOW_LAG_L_LIMIT = 50;
    public static final long SMOOTH_LOW_LAG_H_LIMIT = 99;
    public static final double SMOOTH_LOW_WEIGHT = 1;
    public static final long SMOOTH_MID_LAG_L_LIMIT = 100;
    public static final long SMOOTH_MID_LAG_H_LIMIT = 199;
    public static final double SMOOTH_MID_WEIGHT = 1.5;
    /**
     * The high band has no upper limit, so any lag of 200 or more takes weight 2.25.
     */
    public static final long SMOOTH_HI_LAG_L_LIMIT = 200;
    public static final double SMOOTH_HI_WEIGHT = 2.25;

    /**
     * Joins the data directory, "/data/" and the package name; if any step throws, the trace is
     * printed and an empty string is returned, so callers must handle an empty path.
     */
    public static String getDefaultDataPath() {
        String dataPath = "";
        try {
            dataPath = Environment.getDataDirectory() + "/data/" + MonitorFactory
                    .getMonitorContext().getContext().getPackageName();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dataPath;
    }
}
