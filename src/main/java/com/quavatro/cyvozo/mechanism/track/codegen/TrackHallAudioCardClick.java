package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 音频大卡回归、冲榜+邀请算一起，根据显示先后展示（邀请先出、回归后出、冲榜再出），数据不相互覆盖
 Title：音频大卡--音频卡点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_audio_card_click", realTime = false)
public class TrackHallAudioCardClick implements ProguardKeep {

    /**
    * 链接
    */
    public String link = "";
}
