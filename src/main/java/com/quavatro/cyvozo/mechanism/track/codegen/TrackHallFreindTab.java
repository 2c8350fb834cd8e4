package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 好友tab热门-推荐-关注
 Title：好友-tab出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_freind_tab", realTime = false)
public class TrackHallFreindTab implements ProguardKeep {

    /**
    * 子页面tab名ID
    */
    public String tab_key = "";
}
