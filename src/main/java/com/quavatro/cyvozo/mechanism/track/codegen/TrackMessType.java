/*
 * Click event mess_type; the button field takes one of the labels listed beside it, stored as a
 * plain string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_type", realTime = false)
public class TrackMessType implements ProguardKeep {
    public String button = ""; //游戏 / 买单/ 女神/ 官方TA
}
