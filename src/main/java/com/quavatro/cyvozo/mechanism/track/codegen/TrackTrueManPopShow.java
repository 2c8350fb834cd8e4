package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 真人认证弹窗展示
 */

@TrackEvent(
        eventName = "true_man_pop_show",
        basic = false,
        logType = LogType.Visit,
        realTime = true)
public class TrackTrueManPopShow implements ProguardKeep {

    /**
     * 来源
     */
    public String source = "";


}
