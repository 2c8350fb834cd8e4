/*
 * Declares wolf_room_create as a non-real-time Click event whose single room_type string names the
 * kind of room created.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_room_create", realTime = false)
public class TrackWolfRoomCreate implements ProguardKeep {
    //创建房间点击
    public String room_type = ""; //创建房间类型
}
