/*
 * Memory sample for a page: device RAM figures, the app's PSS split by Dalvik, native and other,
 * and Dalvik heap limits. toString prints a page/time/background header followed by one
 * tab-separated line per value with its unit.
 */
package com.quavatro.cyvozo.monitor.model.memory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemoryModel implements Serializable{
    public long recordTime;
    public String page;
    public boolean isBackground;

    /**
     * The RAM and Dalvik long fields are printed divided by 1024 twice with an MB label, so they
     * are taken to hold bytes.
     */
    public long ramTotalMem;

    public long ramLowMemThreshold;

    public long ramAvailMem;

    // OOM warning
    public boolean ramIsLowMemory;

    /**
     * The PSS ints are printed as-is with a KB label, so they are taken to hold kilobytes.
     */
    public int appTotalPss;
    public int appDalvikPss;
    public int appNativePss;
    public int appOtherPss;

    public long dalvikMaxMem;

    public long dalvikAvailMem;

    public long dalvikAllocatedMem;

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // "hh" gives 12-hour values without AM/PM, in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = format.format(new Date(recordTime));
        sb.append("MemoryInfo(");
        sb.append(page);
        sb.append("|");
        sb.append(time);
        sb.append("|");
        sb.append(isBackground);
        sb.append("):\n");

        sb.append("\tRamTotalMem\t");
        // Integer division truncates, for example 3,221,225,471 bytes prints as 3071 MB, and any
        // value under 1 MB prints 0.
        sb.append(ramTotalMem / 1024 / 1024);
        sb.append("\tMB\n");

        sb.append("\tRamAvailMem\t");
        sb.append(ramAvailMem / 1024 / 1024);
        sb.append("\tMB\n");

        sb.append("\tRamLowMemThreshold\t");
        sb.append(ramLowMemThreshold / 1024 / 1024);
        sb.append("\tMB\n");

        sb.append("\tRamIsLowMemory\t");
        sb.append(ramIsLowMemory);
        sb.append("\n");

        sb.append("\tAppTotalPss\t");
        sb.append(appTotalPss);
        sb.append("\tKB\n");

        sb.append("\tAppDalvikPss\t");
        sb.append(appDalvikPss);
        sb.append("\tKB\n");

        sb.append("\tAppNativePss\t");
        sb.append(appNativePss);
        sb.append("\tKB\n");

        sb.append("\tAppOtherPss\t");
        sb.append(appOtherPss);
        sb.append("\tKB\n");

        sb.append("\tDalvikMaxMem\t");
        sb.append(dalvikMaxMem / 1024 / 1024);
        sb.append("\tMB\n");

        sb.append("\tDalvikAvailMem\t");
        sb.append(dalvikAvailMem / 1024 / 1024);
        sb.append("\tMB\n");

        sb.append("\tDalvikAllocatedMem\t");
        sb.append(dalvikAllocatedMem / 1024 / 1024);
        sb.append("\tMB\n");

        return sb.toString();
    }
}
