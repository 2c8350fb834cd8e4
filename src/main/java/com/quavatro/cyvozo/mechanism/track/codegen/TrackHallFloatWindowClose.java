package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注页头部
 Title：关注页头部实况悬浮窗口关闭
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_float_window_close", realTime = false)
public class TrackHallFloatWindowClose implements ProguardKeep {

    /**
    * 直播id
    */
    public String live_id = "";

    /**
    * 主播id
    */
    public String live_uid = "";

    /**
    * 猜你喜欢主播token
    */
    public String token = "";
}
