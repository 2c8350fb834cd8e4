/*
 * Records one click: its time, its page, and a short and a full path of the clicked view. toString
 * prints the time in the default time zone as yyyy-MM-dd HH:mm:ss and leaves out fullPath.
 */
package com.quavatro.cyvozo.autotrack.monitor.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClickModel implements Serializable {
    public long clickTime;
    public String pageName;
    public String simplePath;
    public String fullPath;

    @Override
    public String toString() {
        return "\tClickTime:\t" + toDate(clickTime) + "\n"
                + "\tpageName:\t" + pageName + "\n"
                + "\tClickView:\t" + simplePath + "\n";
    }

    private String toDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }
}
