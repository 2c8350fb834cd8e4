/*
 * Declares the event "game_square" as a Visit log with basic and realTime false, carrying enter,
 * area, level and sex Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "game_square", realTime = false)
public class TrackGameSquare implements ProguardKeep {

    public String enter = "";
    public String area = "";
    public String level = "";
    public String sex = "";

}
