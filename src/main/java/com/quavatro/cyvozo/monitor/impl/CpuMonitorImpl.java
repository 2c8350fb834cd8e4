/*
 * Schedules a CpuTrackTask on a new Timer from a CpuConfig, once or repeatedly; on stop it clears
 * the CPU models held by CpuInfoManager and cancels the Timer.
 */
package com.quavatro.cyvozo.monitor.impl;

import com.quavatro.cyvozo.monitor.api.CpuInfoChangeListener;
import com.quavatro.cyvozo.monitor.api.CpuMonitor;
import com.quavatro.cyvozo.monitor.biz.cpu.CpuInfoManager;
import com.quavatro.cyvozo.monitor.biz.cpu.CpuTrackTask;
import com.quavatro.cyvozo.monitor.model.cpu.CpuConfig;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

import java.util.Timer;

public class CpuMonitorImpl implements CpuMonitor {

    Timer timer;

    @Override
    public void startMonitor(CpuConfig config, CpuInfoChangeListener listener) {
        MonitorLogger.d("start cpu monitor...");
        // A null config logs an error and leaves timer unset, so a later stopMonitor only clears
        // the models.
        if (config == null) {
            MonitorLogger.e("no config");
            return;
        }
        timer = new Timer();
        CpuTrackTask task = new CpuTrackTask(config, listener);
        // A period of 0 means a single run; both branches treat delay as seconds.
        if (config.period != 0) {
            // For example, delay 2 and period 10 run the task at 2000 ms and then every 10000 ms.
            timer.schedule(task, config.delay * 1000L, config.period * 1000L);
        } else {
            timer.schedule(task, config.delay * 1000L);
        }
    }

    @Override
    public void stopMonitor() {
        MonitorLogger.d("stop cpu monitor...");
        CpuInfoManager.getInstance().clearCpuModels();
        if (timer != null)
            timer.cancel();
    }
}
