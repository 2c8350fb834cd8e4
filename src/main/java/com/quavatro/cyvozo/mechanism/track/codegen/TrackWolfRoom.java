/*
 * Declares wolf_room as a non-real-time Click event with no fields, unlike wolf_room_create and
 * wolf_room_selected.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_room", realTime = false)
public class TrackWolfRoom implements ProguardKeep {
    //房间点击
}
