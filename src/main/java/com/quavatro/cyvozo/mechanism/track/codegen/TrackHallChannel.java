package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门-频道内页--频道内页出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_channel", realTime = false)
public class TrackHallChannel implements ProguardKeep {

    /**
    * 子页面tab名ID
    */
    public String tab_key = "";

    /**
    * 页面值
    */
    public String pos = "";

    /**
    * 进入方式 正常对应的值为：push（推送）badge（徽标）activity（活动）
    */
    public String enter = "";
}
