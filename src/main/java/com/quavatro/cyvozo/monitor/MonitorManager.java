package com.quavatro.cyvozo.monitor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.quavatro.cyvozo.monitor.utils.FileUtils;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;
import com.quavatro.cyvozo.network.http.HttpClientHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The local monitors' entry: the HTTP event hook, the monitor folder and its clean-up, and the
 * device figures. The per-kind monitors (monitor.impl: ANR, block, CPU, memory, power, storage) are
 * not in the build, so startMonitors, startProcessAnalysis and startHotfixMonitor only log.
 */
public final class MonitorManager {

    /** Monitor files older than this are removed by startClearFiles. */
    private static final long KEEP_FILES_MS = TimeUnit.DAYS.toMillis(7);

    private static final MonitorManager INSTANCE = new MonitorManager();

    private Context context;

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    /** Every call of the shared HTTP client reports its timings to NetworkLogManager. */
    public void hookOkHttpClient(Application app) {
        HttpClientHolder.init(HttpClientHolder.getClient().newBuilder()
                .eventListenerFactory(HttpEventListener.FACTORY)
                .build(), app);
    }

    /** True when the monitor folder can be used. */
    public boolean initMonitor(Application app) {
        context = app;
        return FileUtils.getMonitorDir() != null;
    }

    public void startMonitors() {
        MonitorLogger.d("local monitors are not in this build");
    }

    public void startProcessAnalysis(boolean background) {
        MonitorLogger.d("process analysis is not in this build");
    }

    public void startHotfixMonitor() {
        MonitorLogger.d("hotfix monitor is not in this build");
    }

    /** Removes the monitor files older than seven days. */
    public void startClearFiles() {
        File root = FileUtils.getMonitorDir();
        if (root != null) {
            clearOlderThan(root, System.currentTimeMillis() - KEEP_FILES_MS);
        }
    }

    /** Logs the device model, system version, CPU count and memory. */
    public void startDeviceInfo() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(memory);
        }
        MonitorLogger.d("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT
                + ", cpus " + Runtime.getRuntime().availableProcessors()
                + ", memory " + memory.availMem + "/" + memory.totalMem);
    }

    private static void clearOlderThan(File dir, long limit) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearOlderThan(file, limit);
            } else if (file.lastModified() < limit && !file.delete()) {
                MonitorLogger.e("cannot delete " + file);
            }
        }
    }
}
