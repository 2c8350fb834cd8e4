package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 有连麦或观点连麦才点开
 Title：邀请点开链接--邀请卡点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_invitation_card_accept", realTime = false)
public class TrackHallInvitationCardAccept implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
