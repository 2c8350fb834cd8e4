/*
 * Marks the "raido_mess_pop" visit event. It declares no fields, so only the event name and
 * annotation flags describe it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="raido_mess_pop",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRaidoMessPop implements ProguardKeep {

}
