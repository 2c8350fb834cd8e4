package com.quavatro.cyvozo.monitor.api;

public interface CrashMonitor {

    void startJavaCrashMonitor(ExceptionEventListener listener);

    void startNativeCrashMonitor();

    void stopMonitor();
}
