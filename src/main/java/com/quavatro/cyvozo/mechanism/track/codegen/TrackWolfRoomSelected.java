/*
 * Declares wolf_room_selected as a non-real-time Click event holding the chosen room_type code as
 * a string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_room_selected", realTime = false)
public class TrackWolfRoomSelected implements ProguardKeep {
    // 狼人杀
    public String room_type = "";//1 20 ，2 30
}
