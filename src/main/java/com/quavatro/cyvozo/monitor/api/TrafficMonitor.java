package com.quavatro.cyvozo.monitor.api;

public interface TrafficMonitor {

    void stopMonitor();
}
