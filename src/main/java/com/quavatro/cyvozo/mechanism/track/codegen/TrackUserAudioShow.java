package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 优质原声曝光
 */

@TrackEvent(
        eventName = "user_audio_show",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUserAudioShow implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
