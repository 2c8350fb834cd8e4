/*
 * Holds one page visit: the activity class name, the start and end times, and the time on screen
 * in milliseconds, which the behavior monitor fills in on resume and pause.
 */
package com.quavatro.cyvozo.autotrack.monitor.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageModel implements Serializable {

    public String pageName;
    public long startTime;
    public long endTime;
    public long stayTime;

    @Override
    public String toString() {
        // Stay time is printed in seconds, e.g. 3500 ms prints as 3.5 S.
        return "CurrentPage:\t" + pageName + "\n"
                + "StartTime:\t" + toDate(startTime) + "\n"
                + "EndTime:\t" + toDate(endTime) + "\n"
                + "StayTime:\t" + stayTime / 1000.0 + " S\n";
    }

    private String toDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }
}
