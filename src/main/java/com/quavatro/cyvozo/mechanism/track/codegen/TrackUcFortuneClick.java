package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击财富值/收入数据等
 */

@TrackEvent(
        eventName = "uc_fortune_click",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcFortuneClick implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
