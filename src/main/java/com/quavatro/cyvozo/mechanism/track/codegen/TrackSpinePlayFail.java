package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 骨骼动画播放失败上报
 */

@TrackEvent(
        eventName = "spine_play_fail",
        basic = false,
        logType = LogType.Quality,
        realTime = false)
public class TrackSpinePlayFail implements ProguardKeep {

    /**
     * 失败描述
     */
    public String desc = "";

    /**
     * 资源ID
     */
    public String res_id = "";

    /**
     * 资源地址
     */
    public String url = "";

    /**
     * 错误类型
     */
    public String error_type = "";


}
