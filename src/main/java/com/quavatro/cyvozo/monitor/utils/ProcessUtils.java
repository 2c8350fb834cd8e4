package com.quavatro.cyvozo.monitor.utils;

/**
 * The current process, as the monitors read it.
 */
public class ProcessUtils {

    public static int getCurrentPid() {
        return android.os.Process.myPid();
    }
}
