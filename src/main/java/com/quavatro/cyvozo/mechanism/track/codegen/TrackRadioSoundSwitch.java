/*
 * Carries the "radio_sound_switch" click event. The switch state is sent as the string "0" or "1",
 * together with the live id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true here, while the two radio tool music events log with basic false.
 */
@TrackEvent(
        eventName="radio_sound_switch",
        logType = LogType.Click,
        basic = true,
        realTime = false)
public class TrackRadioSoundSwitch implements ProguardKeep {

    /**
    开关状态 0-关闭 1-打开
    */
    public String state = "";

    /**
    直播id
    */
    public String live_id = "";
}
