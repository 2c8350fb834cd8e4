/*
 * Declares the Quality event start_duration, which is not real-time. Every measurement, timings
 * included, is held as a String that starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 启动时间统计上报
 */

@TrackEvent(
        eventName = "start_duration",
        basic = false,
        logType = LogType.Quality,
        realTime = false)
public class TrackStartDuration implements ProguardKeep {

    /**
     * 启动类型
     */
    public String type = "";

    /**
     * 启动耗时（毫秒）
     */
    public String duration_ms = "";

    /**
     * 缓存类型
     */
    public String cache_type = "";

    /**
     * Like duration_ms, this timing is held as text, so numeric values must be turned into strings
     * before they are assigned.
     */
    public String launcher_time = "";

    /**
     * 首页加载时间
     */
    public String mainpage_loadtime = "";


}
