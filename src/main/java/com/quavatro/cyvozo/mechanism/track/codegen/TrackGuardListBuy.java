package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 守护-守护列表购买按钮点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "guard_list_buy", realTime = false)
public class TrackGuardListBuy implements ProguardKeep {

    /**
    * 窗口（点亮 ：lights）
    */
    public String button = "";
}
