package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Title：音频大卡卡关闭
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_audio_card_close", announcementView = false)
public class TrackHallAudioCardClose implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
