package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心点击录原声
 */

@TrackEvent(
        eventName = "uc_audio_record",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcAudioRecord implements ProguardKeep {


}
