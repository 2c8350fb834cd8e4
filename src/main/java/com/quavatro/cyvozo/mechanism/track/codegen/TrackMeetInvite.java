/*
 * Click event meet_invite tagged with the room's topic.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  邀请抢房-房间后
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_invite",realTime = false)
public class TrackMeetInvite implements ProguardKeep {
    /**
     * Starts as an empty string rather than null.
     */
    public String room_topic = "";// 房间主题
}
