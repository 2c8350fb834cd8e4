package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 任务页签到点击
 */

@TrackEvent(
        eventName = "task_sign_click",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackTaskSignClick implements ProguardKeep {

    /**
     * 点击入口
     */
    public String enter = "";


}
