/*
 * Visit event near_pkgame_show with no fields, so it records only that the event happened.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "near_pkgame_show", realTime = false)
public class TrackNearPkgameShow implements ProguardKeep {
}
