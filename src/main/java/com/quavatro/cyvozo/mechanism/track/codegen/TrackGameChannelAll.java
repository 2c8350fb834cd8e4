/*
 * Declares the event "game_channel_all" as a Click with basic and realTime false; its one target
 * field defaults to an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "game_channel_all", realTime = false)
public class TrackGameChannelAll implements ProguardKeep {

    public String target = "";

}
