package com.quavatro.cyvozo.monitor.api;

/** Told when a group of CPU samples is complete (CpuInfoManager holds them). */
public interface CpuInfoChangeListener {

    void onCpuComplete();
}
