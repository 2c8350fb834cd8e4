package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 优质原声点击
 */

@TrackEvent(
        eventName = "user_audio_click",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUserAudioClick implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";

    /**
     * 操作类型
     */
    public String action = "";


}
