/*
 * Payload for the interactive_button_show Visit event, with realTime true and a single String
 * field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "interactive_button_show",
        realTime = true
)
public class TrackInteractiveButtonShow implements ProguardKeep {

    /**
     * A number must be turned into text, so 3 is assigned as "3"; if unset, it stays "".
     */
    public String info_num = "";

}
