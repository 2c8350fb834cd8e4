package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  IM邀请抢房邀请点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_mess_invite",realTime = false)
public class TrackMeetMessInvite implements ProguardKeep {
}
