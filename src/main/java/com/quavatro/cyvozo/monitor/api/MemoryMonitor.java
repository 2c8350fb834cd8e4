package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.memory.MemoryConfig;
import com.quavatro.cyvozo.monitor.model.memory.MemoryModel;

import java.util.ArrayList;

public interface MemoryMonitor {

    void startMonitor(MemoryConfig config, MemoryInfoChangeListener listener);

    ArrayList<MemoryModel> getMemoryInfo();

    boolean isLowMemory();

    void stopMonitor();
}
