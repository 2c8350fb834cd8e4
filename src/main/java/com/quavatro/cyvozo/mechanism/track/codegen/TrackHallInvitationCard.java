package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 包含了保存
 Title：协议卡出现
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false,
        changeView = "hall_invitation_card", announcementView = false)
public class TrackHallInvitationCard implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
