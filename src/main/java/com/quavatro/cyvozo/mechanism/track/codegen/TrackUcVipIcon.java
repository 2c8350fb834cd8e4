package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击VIP图标上报
 */

@TrackEvent(
        eventName = "uc_vip_icon",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcVipIcon implements ProguardKeep {

    /**
     * 点击位置
     */
    public String pos = "";


}
