package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Visit under "user_wechat_apply", with realTime true. The obj_uid field
 * defaults to the empty string.
 */
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_wechat_apply", 
        realTime = true
)
public class TrackUserWechatApply implements ProguardKeep {
    public String obj_uid = "";
    
}
