package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 曝光财富值/收入数据等
 */

@TrackEvent(
        eventName = "uc_fortune_page",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcFortunePage implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
