/*
 * Declares wolf_help as a non-real-time Click event carrying the room type and the entry point as
 * strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_help", realTime = false)
public class TrackWolfHelp implements ProguardKeep {
    //帮助点击
    public String room_type = ""; //帮助的房间类型
    /**
     * Stays empty when unset.
     */
    public String enter = ""; //帮助天目的入口

}
