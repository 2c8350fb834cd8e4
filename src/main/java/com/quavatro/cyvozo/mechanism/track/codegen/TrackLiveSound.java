package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播-点击音效 参数 live_id：当前详情直播间的直播ID
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_sound",
        realTime = false)
public class TrackLiveSound implements ProguardKeep {
    /**
     当前详情直播间的直播ID
     详情页面当前直播ID
     */
    public String live_id = "";
}
