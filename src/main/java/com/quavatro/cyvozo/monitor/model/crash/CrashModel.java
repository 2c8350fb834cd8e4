package com.quavatro.cyvozo.monitor.model.crash;

import java.io.Serializable;

/**
 * crashTime is kept as a string, unlike the numeric times of the other models.
 */
public class CrashModel implements Serializable {

    public String crashTime;
    public String stackTrace;
}
