/*
 * Visit event mess_show with one optional enter field that stays an empty string unless a caller
 * assigns it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_show", realTime = false)
public class TrackMessShow implements ProguardKeep {
    public String enter = ""; //非必填
}
