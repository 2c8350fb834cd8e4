/*
 * Holds one process-wide instance of each of eight monitor kinds, plus a shared monitor context,
 * all in static fields. init must run first. It records the debug flag, builds the context from
 * the given Android Context and storage path, starts ActivityHelper, and then creates each
 * monitor. Until then every getter returns null. Calling init again replaces the context and all
 * eight monitors with new objects, while references fetched earlier keep pointing at the old ones.
 */
package com.quavatro.cyvozo.monitor;

import android.content.Context;

import com.quavatro.cyvozo.monitor.api.AnrMonitor;
import com.quavatro.cyvozo.monitor.api.BlockMonitor;
import com.quavatro.cyvozo.monitor.api.CpuMonitor;
import com.quavatro.cyvozo.monitor.api.CrashMonitor;
import com.quavatro.cyvozo.monitor.api.MemoryMonitor;
import com.quavatro.cyvozo.monitor.api.MonitorContext;
import com.quavatro.cyvozo.monitor.api.PowerMonitor;
import com.quavatro.cyvozo.monitor.api.StorageMonitor;
import com.quavatro.cyvozo.monitor.api.TrafficMonitor;
import com.quavatro.cyvozo.monitor.impl.AnrMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.BlockMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.CpuMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.CrashMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.MemoryMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.MonitorContextImpl;
import com.quavatro.cyvozo.monitor.impl.PowerMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.StorageMonitorImpl;
import com.quavatro.cyvozo.monitor.impl.TrafficMonitorImpl;
import com.quavatro.cyvozo.monitor.utils.ActivityHelper;

public class MonitorFactory {
    private static AnrMonitor anrMonitor;
    private static BlockMonitor blockMonitor;
    private static CpuMonitor cpuMonitor;
    private static CrashMonitor crashMonitor;
    private static MemoryMonitor memoryMonitor;
    private static PowerMonitor powerMonitor;
    private static StorageMonitor storageMonitor;
    private static TrafficMonitor trafficMonitor;

    private static MonitorContext monitorContext;
    public static final String TAG = "MonitorFactory";
    /**
     * Public and mutable; init overwrites it, so a value assigned before init is lost.
     */
    public static boolean isDebug = false;

    /**
     * The context is bound before any monitor is built, so a monitor constructor that reads
     * getMonitorContext sees the new context rather than null or the previous one.
     */
    public static void init(Context context, boolean _isDebug, String monitorPath) {
        isDebug = _isDebug;
        bindMonitorContext(context, monitorPath);
        initAnrMonitor();
        initBlockMonitor();
        initCpuMonitor();
        initCrashMonitor();
        initMemoryMonitor();
        initPowerMonitor();
        initStorageMonitor();
        initTrafficMonitor();
    }

    /**
     * Creates a fresh context object on every call. Calling this on its own swaps what
     * getMonitorContext returns but leaves the eight monitor fields untouched.
     */
    public static void bindMonitorContext(Context context, String monitorPath) {
        monitorContext = new MonitorContextImpl();
        monitorContext.bindContext(context);
        monitorContext.setMonitorPath(monitorPath);
        ActivityHelper.getInstance().init(context);
    }

    public static MonitorContext getMonitorContext() {
        return monitorContext;
    }

    public static AnrMonitor getAnrMonitor() {
        return anrMonitor;
    }

    public static BlockMonitor getBlockMonitor() {
        return blockMonitor;
    }

    public static CpuMonitor getCpuMonitor() {
        return cpuMonitor;
    }

    public static CrashMonitor getCrashMonitor() {
        return crashMonitor;
    }

    public static MemoryMonitor getMemoryMonitor() {
        return memoryMonitor;
    }

    public static PowerMonitor getPowerMonitor() {
        return powerMonitor;
    }

    public static StorageMonitor getStorageMonitor() {
        return storageMonitor;
    }

    public static TrafficMonitor getTrafficMonitor() {
        return trafficMonitor;
    }

    /**
     * Each init helper only assigns a new implementation to its field; nothing is registered or
     * started here.
     */
    private static void initAnrMonitor() {
        anrMonitor = new AnrMonitorImpl();
    }

    private static void initBlockMonitor() {
        blockMonitor = new BlockMonitorImpl();
    }

    private static void initCpuMonitor() {
        cpuMonitor = new CpuMonitorImpl();
    }

    private static void initCrashMonitor() {
        crashMonitor = new CrashMonitorImpl();
    }

    private static void initMemoryMonitor() {
        memoryMonitor = new MemoryMonitorImpl();
    }

    private static void initPowerMonitor() {
        powerMonitor = new PowerMonitorImpl();
    }

    private static void initStorageMonitor() {
        storageMonitor = new StorageMonitorImpl();
    }

    private static void initTrafficMonitor() {
        trafficMonitor = new TrafficMonitorImpl();
    }
}
