package com.quavatro.cyvozo.monitor.api;

public interface AnrMonitor {

    void startMonitor(AnrListener listener);

    void stopMonitor();
}
