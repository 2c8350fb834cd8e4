/*
 * Visit event mess_greet_show with one optional string, enter, which stays an empty string unless
 * a caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_greet_show", realTime = false)
public class TrackMessGreetShow implements ProguardKeep {
    public String enter = ""; // 非必填 开场白内容
}
