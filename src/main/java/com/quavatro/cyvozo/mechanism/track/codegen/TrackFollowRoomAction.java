/*
 * Declares the event "follow_room_action" as an Action with basic and realTime false, carrying
 * live_id, live_type and action Strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "follow_room_action", realTime = false)
public class TrackFollowRoomAction implements ProguardKeep {

    public String live_id = "";
    public String live_type = "";
    public String action = "";

}
