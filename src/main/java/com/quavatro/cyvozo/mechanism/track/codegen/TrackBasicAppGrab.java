package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 获取应用列表
 */
@TrackEvent(logType = LogType.Basic, basic = false, eventName = "basic_app_grab", realTime = false)
public class TrackBasicAppGrab implements ProguardKeep {

    // 状态码
    public String status = "";
    // 应用列表
    public String list = "";

}
