package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.cpu.CpuConfig;

public interface CpuMonitor {

    void startMonitor(CpuConfig config, CpuInfoChangeListener listener);

    void stopMonitor();
}
