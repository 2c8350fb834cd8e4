package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Visit under "user_wechat_guide_pop_show", with realTime true. This
 * class declares no fields.
 */
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_wechat_guide_pop_show", 
        realTime = true
)
public class TrackUserWechatGuidePopShow implements ProguardKeep {
}
