/*
 * Quality event thread_count_data, neither basic nor real-time. The thread count, the three memory
 * figures, source and extra are all strings that start empty, so numeric readings are stored as
 * text.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 线程数上报
 */
@TrackEvent(logType = LogType.Quality,
        basic = false,
        eventName = "thread_count_data",
        realTime = false)
public class TrackThreadCountData implements ProguardKeep {
    //当前进程的线程数
    public String thread_count = "";
    //当前内存信息
    public String free_mem = "";//获得Java虚拟机中的空闲内存量
    public String max_mem = "";//获得Java虚拟机试图使用的最大内存量
    public String total_mem = "";//获得Java虚拟机中的内存总量
    public String source = "";//线程数来源
    public String extra = "";//额外写入的信息
}
