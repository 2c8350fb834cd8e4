/*
 * Click event meet_quit_second for leaving a room during its countdown, recording the room and the
 * element clicked.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  房间倒计时退出
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_quit_second",realTime = false)
public class TrackMeetQuitSecond implements ProguardKeep {
    /**
     * Both fields default to empty strings rather than null.
     */
    public String room_id = "";// 房间ID
    public String button = "";// 点击元素
}
