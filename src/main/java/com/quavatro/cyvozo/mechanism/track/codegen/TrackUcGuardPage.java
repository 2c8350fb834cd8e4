package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 曝光主页守护模块
 */

@TrackEvent(
        eventName = "uc_guard_page",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcGuardPage implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
