/*
 * Declares the event "game_channel_show" as a Visit log with basic and realTime false and no
 * payload fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "game_channel_show", realTime = false)
public class TrackGameChannelShow implements ProguardKeep {


}
