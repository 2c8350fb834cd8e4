package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event "raido_mess_pop". The event name is spelled as shown and must match exactly.
 */
@TrackEvent(
        changeView="raido_mess_pop",
        hostHeadVisible = LogType.Visit,
        titleText = false,
        announcementView = false)
public class TrackRaidoMessPop implements ProguardKeep {

}
