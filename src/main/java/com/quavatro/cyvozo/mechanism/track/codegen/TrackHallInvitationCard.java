package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 包含了保存
 Title：协议卡出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_invitation_card", realTime = false)
public class TrackHallInvitationCard implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
