/*
 * Visit event near_user_match_show with no fields; near_user_match_click shares its name prefix
 * and adds a status field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "near_user_match_show", realTime = false)
public class TrackNearUserMatchShow implements ProguardKeep {
}
