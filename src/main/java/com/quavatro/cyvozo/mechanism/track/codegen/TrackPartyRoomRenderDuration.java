/*
 * Event "party_room_render_duration" logged as LogType.Visit with realTime true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_room_render_duration",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyRoomRenderDuration implements ProguardKeep {
    /**
     * duration_ms is held as a string, so a render of 320 milliseconds is set as "320".
     */
    public String duration_ms = "";
    public String live_id = "";
    public String live_uid = "";
    /**
     * cache_type and open_type are free strings that default to empty.
     */
    public String cache_type = "";
    public String open_type = "";
}
