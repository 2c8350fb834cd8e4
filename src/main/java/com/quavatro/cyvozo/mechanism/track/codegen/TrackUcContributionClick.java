package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心贡献榜点击上报
 */

@TrackEvent(
        eventName = "uc_contribution_click",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcContributionClick implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
