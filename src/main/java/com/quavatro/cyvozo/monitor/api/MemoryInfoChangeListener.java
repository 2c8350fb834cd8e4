package com.quavatro.cyvozo.monitor.api;

/** Told when a group of memory samples is complete (MemoryInfoManager holds them). */
public interface MemoryInfoChangeListener {

    void onMemoryComplete();
}
