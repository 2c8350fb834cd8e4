package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 任务页签到曝光
 */

@TrackEvent(
        eventName = "task_sign_show",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackTaskSignShow implements ProguardKeep {

    /**
     * 曝光入口
     */
    public String enter = "";


}
