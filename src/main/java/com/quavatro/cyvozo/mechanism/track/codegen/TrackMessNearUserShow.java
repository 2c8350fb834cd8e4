package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event mess_near_user_show with no fields; renaming eventName changes the logged event
 * key.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_near_user_show", realTime = false)
public class TrackMessNearUserShow implements ProguardKeep {
}
