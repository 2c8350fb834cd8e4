package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event mess_voice_click with realTime set to true; obj_uid is optional.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_voice_click", realTime = true)
public class TrackMessVoiceClick implements ProguardKeep {
    public String obj_uid = "";  //非必填
}
