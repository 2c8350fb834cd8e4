package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心活动入口点击
 */

@TrackEvent(
        eventName = "uc_activity",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcActivity implements ProguardKeep {


}
