package com.quavatro.cyvozo.monitor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.quavatro.cyvozo.monitor.api.AnrListener;
import com.quavatro.cyvozo.monitor.api.ExceptionEventListener;
import com.quavatro.cyvozo.monitor.model.anr.AnrModel;
import com.quavatro.cyvozo.monitor.model.crash.CrashModel;
import com.quavatro.cyvozo.monitor.utils.FileUtils;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;
import com.quavatro.cyvozo.network.http.HttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The local monitors' entry: the HTTP event hook, the monitor folder and its clean-up, and the
 * device figures. initMonitor binds MonitorFactory's monitors to the monitor folder; startMonitors
 * starts the crash and ANR monitors, which write what they catch to files there. The process
 * analysis and hotfix monitors are not in the build, so those two only log.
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
        File dir = FileUtils.getMonitorDir();
        if (dir == null) {
            return false;
        }
        boolean debug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // A new start replaces the monitors: the earlier ANR timer is stopped first.
        if (MonitorFactory.getAnrMonitor() != null) {
            MonitorFactory.getAnrMonitor().stopMonitor();
        }
        MonitorFactory.init(app, debug, dir.getAbsolutePath());
        return true;
    }

    /** Uncaught exceptions go to MonitorLog/Crash, stalls of the main thread to MonitorLog/Anr. */
    public void startMonitors() {
        MonitorFactory.getCrashMonitor().startJavaCrashMonitor(new ExceptionEventListener() {
            @Override
            public void onException(CrashModel model) {
                record("MonitorLog/Crash", model.toString());
            }
        });
        MonitorFactory.getAnrMonitor().startMonitor(new AnrListener() {
            @Override
            public void onAnr(AnrModel model) {
                record("MonitorLog/Anr", model.toString());
            }
        });
    }

    private static void record(String dirName, String text) {
        try {
            FileUtils.appendFile(dirName, "monitor.log", text + "\n");
        } catch (IOException e) {
            MonitorLogger.e(e.toString());
        }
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
