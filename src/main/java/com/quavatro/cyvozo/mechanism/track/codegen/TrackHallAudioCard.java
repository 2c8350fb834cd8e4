package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门右上角卡
 Title：音频大卡--音频卡出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_audio_card", realTime = false)
public class TrackHallAudioCard implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
