package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心邀请按钮点击上报
 */

@TrackEvent(
        eventName = "uc_invite",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcInvite implements ProguardKeep {


}
