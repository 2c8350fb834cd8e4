/*
 * Declares the event "game_double" as an Action with basic and realTime false; its one live_id
 * field starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "game_double", realTime = false)
public class TrackGameDouble implements ProguardKeep {

    public String live_id = "";

}
