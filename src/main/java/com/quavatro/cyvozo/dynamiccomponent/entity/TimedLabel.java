/*
 * A named time span with optional extra text; startTime and endTime default to 0. The
 * three-argument constructor leaves extra null, while the four-argument one also sets it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

public class TimedLabel {
    public String extra;
    public String name;
    public long startTime = 0;
    public long endTime = 0;

    public TimedLabel(String name, long startTime, long endTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public TimedLabel(String name, long startTime, long endTime, String extra) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extra = extra;
    }
}
