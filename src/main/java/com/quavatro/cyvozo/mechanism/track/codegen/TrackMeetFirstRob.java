/*
 * Click event meet_first_rob holding the ID of the room that was grabbed.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  抢房间系统分类点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_first_rob",realTime = false)
public class TrackMeetFirstRob implements ProguardKeep {
    /**
     * Kept as a String, so a numeric room ID must be converted by the caller.
     */
    public String room_id = "";// 抢中房间ID
}
