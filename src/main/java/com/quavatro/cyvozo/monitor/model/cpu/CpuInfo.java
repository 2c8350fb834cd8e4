/*
 * Serializable CPU usage figures in jiffies, with a rate string and a per-core frequency map.
 */
package com.quavatro.cyvozo.monitor.model.cpu;

import java.io.Serializable;
import java.util.HashMap;

public class CpuInfo implements Serializable {

    public long cpuTime;    // cpu总时间（jiffies）
    public long appTime;    // app运行时间（jiffies）
    public String rate;     //占用率（%）
    public HashMap<String, CpuCore> cpuInfo;

    /**
     * Prints only the three totals with a double-tab indent so they nest under CpuModel's
     * "Detail:" line; the core map is left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\tCpuTime\t");
        sb.append(cpuTime);
        sb.append("\n\t\tAppTime\t");
        sb.append(appTime);
        sb.append("\n\t\tRate\t");
        sb.append(rate);
        sb.append("\n");
        return sb.toString();
    }
}
