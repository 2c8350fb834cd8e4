/*
 * Satisfies TrafficMonitor with a stopMonitor that does nothing.
 */
package com.quavatro.cyvozo.monitor.impl;

import com.quavatro.cyvozo.monitor.api.TrafficMonitor;

public class TrafficMonitorImpl implements TrafficMonitor {
    @Override
    public void stopMonitor() {

    }
}
