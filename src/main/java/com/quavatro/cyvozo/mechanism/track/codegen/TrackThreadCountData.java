/*
 * Declares the Quality event thread_count_data, which is not real-time. It holds thread and memory
 * figures as strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 线程数与内存上报
 */

@TrackEvent(
        eventName = "thread_count_data",
        basic = false,
        logType = LogType.Quality,
        realTime = false)
public class TrackThreadCountData implements ProguardKeep {

    /**
     * 线程数
     */
    public String thread_count = "";

    /**
     * 剩余内存
     */
    public String free_mem = "";

    /**
     * 最大内存
     */
    public String max_mem = "";

    /**
     * 总内存
     */
    public String total_mem = "";

    /**
     * Starts as an empty string when the caller does not set it.
     */
    public String source = "";

    /**
     * Another free-form String that stays empty unless it is set.
     */
    public String extra = "";


}
