package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心菜单点击上报
 */

@TrackEvent(
        eventName = "uc_menu",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcMenu implements ProguardKeep {

    /**
     * 菜单项 id
     */
    public String id = "";


}
