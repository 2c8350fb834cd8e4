package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 真人认证弹窗点击
 */

@TrackEvent(
        eventName = "true_man_pop_click",
        basic = false,
        logType = LogType.Click,
        realTime = true)
public class TrackTrueManPopClick implements ProguardKeep {

    /**
     * 来源
     */
    public String source = "";


}
