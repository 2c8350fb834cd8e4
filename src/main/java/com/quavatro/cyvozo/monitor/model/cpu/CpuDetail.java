/*
 * Plain holder for total and app CPU jiffies and a usage rate string.
 */
package com.quavatro.cyvozo.monitor.model.cpu;

public class CpuDetail {

    public long cpuTime;    // cpu总时间（jiffies）
    public long appTime;    // app运行时间（jiffies）
    public String rate;     //占用率（%）
}
