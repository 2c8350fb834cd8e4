package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_wechat_badge_pop_click", with realTime true. This
 * class declares no fields.
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_wechat_badge_pop_click", 
        realTime = true
)
public class TrackUserWechatBadgePopClick implements ProguardKeep {
}
