package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  IM邀请抢房邀请点击
@TrackEvent(hostHeadVisible = LogType.Click,titleText = false,changeView = "meet_mess_invite",announcementView = false)
public class TrackMeetMessInvite implements ProguardKeep {
}
