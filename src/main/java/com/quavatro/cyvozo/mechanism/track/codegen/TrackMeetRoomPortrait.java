/*
 * Click event meet_room_portrait, recording the grabbed room's ID and topic when its avatar is
 * tapped.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  抢中房间头像点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_room_portrait",realTime = false)
public class TrackMeetRoomPortrait implements ProguardKeep {
    /**
     * Both fields start as empty strings.
     */
    public String room_id = "";// 房间ID
    public String room_topic = "";// 房间主题
}
