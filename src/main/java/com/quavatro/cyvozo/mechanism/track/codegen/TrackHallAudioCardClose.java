package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Title：音频大卡卡关闭
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_audio_card_close", realTime = false)
public class TrackHallAudioCardClose implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
