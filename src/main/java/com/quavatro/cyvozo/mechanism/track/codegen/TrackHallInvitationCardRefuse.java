package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 协议卡关闭
 Title：邀请点开链接--协议卡关闭
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_invitation_card_refuse", announcementView = false)
public class TrackHallInvitationCardRefuse implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
