package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 协议卡关闭
 Title：邀请点开链接--协议卡关闭
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_invitation_card_refuse", realTime = false)
public class TrackHallInvitationCardRefuse implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
