/*
 * Payload for the basic_process_start event, typed Basic, marked basic and not real-time. Its one
 * reason field starts as an empty string.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 进程自启动
 */
@TrackEvent(logType = LogType.Basic,
        basic = true,
        eventName = "basic_process_start",
        realTime = false)
public class TrackBasicProcessStart implements ProguardKeep {

    public String reason = "";
}
