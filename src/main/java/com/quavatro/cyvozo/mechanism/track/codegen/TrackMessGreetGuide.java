/*
 * Visit event mess_greet_guide for the replied-greeting notice, carrying a single text value.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-已回复打招呼
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_greet_guide",realTime = false)
public class TrackMessGreetGuide implements ProguardKeep {
    /**
     * Empty string by default.
     */
    public String text = "";
}
