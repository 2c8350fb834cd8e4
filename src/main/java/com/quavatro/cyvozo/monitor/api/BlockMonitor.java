package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.block.BlockConfig;

public interface BlockMonitor {

    void startMonitor(BlockConfig config, OnePageListener onePageListener);

    void reStartMonitor();

    void pauseMonitor();

    boolean isMonitorWorking();

    void stopMonitor();
}
