/*
 * Implements the crash monitor by handing Java crash tracking to JavaCrashManager, which is built
 * from the bound monitor context and the listener; native crash start and stop do nothing.
 */
package com.quavatro.cyvozo.monitor.impl;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.api.CrashMonitor;
import com.quavatro.cyvozo.monitor.api.ExceptionEventListener;
import com.quavatro.cyvozo.monitor.biz.crash.JavaCrashManager;

public class CrashMonitorImpl implements CrashMonitor {

    @Override
    public void startJavaCrashMonitor(ExceptionEventListener listener) {
        JavaCrashManager.getInstance(MonitorFactory.getMonitorContext().getContext(), listener).setDefaultUncaughtExceptionHandler();
    }

    @Override
    public void startNativeCrashMonitor() {

    }

    @Override
    public void stopMonitor() {

    }
}
