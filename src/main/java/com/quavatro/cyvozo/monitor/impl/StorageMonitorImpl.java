/*
 * Starts and stops two independent storage samplers, each a StorageTrackTask on its own Timer: the
 * external one reads SD card figures for the configured directories, and the inner one reads
 * internal memory and app sizes. External monitoring needs a listener, mounted external storage
 * and at least one target directory. Inner monitoring falls back to the default data path when no
 * directories are given. Stopping one Timer leaves the other running, and stopMonitor cancels
 * both.
 */
package com.quavatro.cyvozo.monitor.impl;

import android.os.Environment;

import com.quavatro.cyvozo.monitor.api.StorageInfoChangeListener;
import com.quavatro.cyvozo.monitor.api.StorageMonitor;
import com.quavatro.cyvozo.monitor.biz.storage.StorageTrackTask;
import com.quavatro.cyvozo.monitor.model.MonitorConstants;
import com.quavatro.cyvozo.monitor.model.storage.StorageConfig;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

import java.util.ArrayList;
import java.util.Timer;

public class StorageMonitorImpl implements StorageMonitor {

    Timer inTimer;
    Timer extTimer;

    @Override
    public void startExternalStorageMonitor(StorageConfig config, StorageInfoChangeListener listener) {
        if (config == null || listener == null) {
            MonitorLogger.e("StorageConfig or StorageInfoChangeListener can not be null!");
            return;
        }
        // Only MEDIA_MOUNTED passes; read-only or unmounted states return without scheduling
        // anything.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MonitorLogger.e("no permission to access sdcard!");
            return;
        }
        ArrayList<String> targetDirs = config.targetDirs;
        // Unlike the inner monitor, a null directory list is rejected here rather than replaced
        // with a default.
        if (targetDirs == null || targetDirs.size() <= 0) {
            MonitorLogger.e("targetDirs can not be null!");
            return;
        }
        MonitorLogger.d("start external storage monitor...");
        extTimer = new Timer();
        // false selects the SD card branch of StorageTrackTask.
        StorageTrackTask extTask = new StorageTrackTask(targetDirs, false, config.sizeType, listener);
        // Both branches treat delay as seconds.
        if (config.period <= 0) {
            extTimer.schedule(extTask, config.delay * 1000L);
        } else {
            extTimer.schedule(extTask, config.delay * 1000L, config.period * 1000L);
        }
    }

    @Override
    public void startInnerStorageMonitor(StorageConfig config, StorageInfoChangeListener listener) {
        if (config == null || listener == null) {
            MonitorLogger.e("StorageConfig or StorageInfoChangeListener can not be null!");
            return;
        }
        MonitorLogger.d("start inner storage monitor...");
        String defaultDir = MonitorConstants.getDefaultDataPath();
        ArrayList<String> targetDirs;
        // Only a null list is replaced by the default path; a non-null empty list falls through to
        // the size check below and is rejected.
        if (config.targetDirs == null) {
            targetDirs = new ArrayList<>();
            targetDirs.add(defaultDir);
            MonitorLogger.d("using default data dir : " + defaultDir);
        } else {
            targetDirs = config.targetDirs;
        }
        if (targetDirs.size() <= 0) {
            MonitorLogger.e("targetDirs size can not be 0!");
            return;
        }
        inTimer = new Timer();
        // true selects the internal memory branch, which also reads this app's cache, data and
        // code sizes.
        StorageTrackTask inTask = new StorageTrackTask(targetDirs, true, config.sizeType, listener);
        // Same timing rule as the external monitor: delay 5 and period 60 give a first run after
        // 5000 ms, then one every 60000 ms.
        if (config.period <= 0) {
            inTimer.schedule(inTask, config.delay * 1000L);
        } else {
            inTimer.schedule(inTask, config.delay * 1000L, config.period * 1000L);
        }
    }

    @Override
    public void stopExternalStorageMonitor() {
        MonitorLogger.d("stop external storage monitor...");
        try {
            if (extTimer != null)
                extTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopInnerStorageMonitor() {
        MonitorLogger.d("stop inner storage monitor...");
        try {
            if (inTimer != null)
                inTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopMonitor() {
        MonitorLogger.d("stop all storage monitor...");
        try {
            if (extTimer != null)
                extTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each cancel has its own try, so a failure on the external Timer still lets the inner one
        // be cancelled.
        try {
            if (inTimer != null)
                inTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
