package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.power.PowerConfig;

public interface PowerMonitor {

    void startMonitor(PowerConfig config, PowerListener listener);

    void stopMonitor();
}
