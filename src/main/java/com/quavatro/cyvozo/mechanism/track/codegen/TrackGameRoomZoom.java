/*
 * Declares the event "game_room_zoom" as a Click with basic and realTime false, carrying live_id,
 * live_uid, screen and live_type Strings, all empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "game_room_zoom", realTime = false)
public class TrackGameRoomZoom implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String screen = "";
    public String live_type = "";

}
