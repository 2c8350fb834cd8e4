/*
 * Declares the event "game_square_list" as a Click with basic and realTime false and no payload
 * fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "game_square_list", realTime = false)
public class TrackGameSquareList implements ProguardKeep {


}
