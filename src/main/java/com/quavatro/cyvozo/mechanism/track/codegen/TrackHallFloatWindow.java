package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注页头部，去重。
 Title：关注页头部实况悬浮窗口出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_float_window", realTime = false)
public class TrackHallFloatWindow implements ProguardKeep {

    /**
    * 直播id
    */
    public String live_id = "";

    /**
    * 主播id;后台要求同开播音频视频
    */
    public String live_uid = "";

    /**
    * 猜你喜欢主播token
    */
    public String token = "";
}
