package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 *    Process Start Point
 */
@TrackEvent(logType = LogType.Basic, basic = true, eventName = "basic_process_start", realTime = false)
public class TrackBasicProcessStart implements ProguardKeep {

    // 进程被系统复活还是用户主动启动
    // bg 是后台复活
    // click 是主动启动
    public String reason = "";

}
