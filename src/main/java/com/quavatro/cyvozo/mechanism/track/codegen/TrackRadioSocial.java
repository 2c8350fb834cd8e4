/*
 * Holds the payload of the "radio_social" visit event: a single string recording how the page was
 * entered, such as "1".
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="radio_social",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRadioSocial implements ProguardKeep {

    /**
    进入方式 1-首页视频广场进入
    */
    public String enter = "";
}
