/*
 * Minimal monitor contract whose only operation stops the monitor.
 */
package com.quavatro.cyvozo.autotrack.monitor.api;

public interface BaseMonitor {
	
	public void stopMonitor();
}
