/*
 * Declares wolf_mygift as a non-real-time Visit event that defines no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "wolf_mygift", realTime = false)
public class TrackWolfMygift implements ProguardKeep {
    //我的礼物
}
