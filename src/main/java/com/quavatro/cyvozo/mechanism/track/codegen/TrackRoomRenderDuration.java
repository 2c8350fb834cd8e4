/*
 * Records the "room_render_duration" quality event: render time in ms for a live id, cache_type
 * "0" for normal or "1" for pre-inserted frames, and open_type "1" normal, "2" countdown co-host
 * or "3" co-host open.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="room_render_duration",
        logType = LogType.Quality,
        basic = false,
        realTime = false)
public class TrackRoomRenderDuration implements ProguardKeep {

    /**
    ms
    */
    public String duration_ms = "";

    /**
    直播id
    */
    public String live_id = "";

    /**
    正常cache=0;预插帧cache=1
    */
    public String cache_type = "";

    /**
    正常=1; 倒计时连麦=2; 连麦打开=3
    */
    public String open_type = "";
}
