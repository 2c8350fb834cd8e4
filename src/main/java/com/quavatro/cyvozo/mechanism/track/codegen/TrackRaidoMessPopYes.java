/*
 * Marks the "raido_mess_pop_yes" click event. No fields are declared, so it has no payload beyond
 * its annotation settings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="raido_mess_pop_yes",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRaidoMessPopYes implements ProguardKeep {

}
