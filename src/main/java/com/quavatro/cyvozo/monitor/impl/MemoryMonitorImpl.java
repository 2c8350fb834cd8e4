/*
 * Schedules a MemoryTrackTask on a Timer from a MemoryConfig, exposes the models gathered in
 * MemoryInfoManager, and judges whether the device is low on memory. stopMonitor clears those
 * models and cancels the Timer.
 */
package com.quavatro.cyvozo.monitor.impl;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.api.MemoryInfoChangeListener;
import com.quavatro.cyvozo.monitor.api.MemoryMonitor;
import com.quavatro.cyvozo.monitor.biz.memory.MemoryInfoManager;
import com.quavatro.cyvozo.monitor.biz.memory.MemoryTrackTask;
import com.quavatro.cyvozo.monitor.model.memory.MemoryConfig;
import com.quavatro.cyvozo.monitor.model.memory.MemoryModel;
import com.quavatro.cyvozo.monitor.utils.MemoryUtils;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

import java.util.ArrayList;
import java.util.Timer;

public class MemoryMonitorImpl implements MemoryMonitor {

    Timer timer;

    @Override
    public void startMonitor(MemoryConfig config, MemoryInfoChangeListener listener) {
        MonitorLogger.d("start memory monitor...");
        if (config == null) {
            MonitorLogger.e("no config");
            return;
        }
        timer = new Timer();
        MemoryTrackTask task = new MemoryTrackTask(config, listener);
        // Periods of zero or less give a single run; delay is taken as seconds in both branches.
        if (config.period <= 0) {
            timer.schedule(task, config.delay * 1000L);
        } else {
            timer.schedule(task, config.delay * 1000L, config.period * 1000L);
        }
    }

    @Override
    public ArrayList<MemoryModel> getMemoryInfo() {
        // Reads from the MemoryInfoManager singleton, which stopMonitor clears.
        return MemoryInfoManager.getInstance().getMemoryModels();
    }

    @Override
    public boolean isLowMemory() {
        MemoryUtils.RamMemoryInfo info = MemoryUtils.getRamMemoryInfo(MonitorFactory.getMonitorContext().getContext());
        if (info != null) {
            // totalMem is divided by 1024 twice. 3221225472 becomes 3072, which is above 2048, so
            // the answer then rests on isLowMemory; 2147483648 becomes exactly 2048 and counts as
            // low.
            long mem = info.totalMem / 1024 / 1024;
            return mem <= 2048 || info.isLowMemory;
        }
        // With no memory info the device is reported as not low.
        return false;
    }

    @Override
    public void stopMonitor() {
        MonitorLogger.d("stop memory monitor...");
        MemoryInfoManager.getInstance().clearMemoryModels();
        if (timer != null)
            timer.cancel();
    }
}
