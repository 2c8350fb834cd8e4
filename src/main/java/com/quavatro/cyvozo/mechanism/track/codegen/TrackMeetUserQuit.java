/*
 * Action-log event meet_user_quit describing an anchor leaving a mic seat: the outcome tag, the
 * room and the seat position.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  房间内主播状态改变(下麦)
@TrackEvent(logType = LogType.Action,basic = false,eventName = "meet_user_quit",realTime = false)
public class TrackMeetUserQuit implements ProguardKeep {
    /**
     * All three fields are strings defaulting to empty, so the seat position is stored as text,
     * not a number.
     */
    public String result_tag = "";// 房间内主播状态改变结果标识
    public String room_id = "";// 房间ID
    public String pos = "";// 麦位
}
