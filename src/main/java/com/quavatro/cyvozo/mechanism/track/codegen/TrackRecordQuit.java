package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Action event "record_quit" with realTime on. The watch duration is in seconds, not ms.
 */
@TrackEvent(
        eventName="record_quit",
        logType = LogType.Action,
        basic = false,
        realTime = true)
public class TrackRecordQuit implements ProguardKeep {

    /**
    数字直播id
    */
    public String live_id = "";

    /**
    房主id
    */
    public String live_uid = "";

    /**
    观看时长s
    */
    public String duration_s = "";

    /**
    进入时间
    */
    public String timestamp = "";
}
