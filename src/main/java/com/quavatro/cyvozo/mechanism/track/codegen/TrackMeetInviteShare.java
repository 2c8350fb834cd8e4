/*
 * Click event meet_invite_share, recording only the room topic when an invite is shared.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  分享邀请抢房间
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_invite_share",realTime = false)
public class TrackMeetInviteShare implements ProguardKeep {
    /**
     * Empty string by default, not null.
     */
    public String room_topic = "";// 房间主题
}
