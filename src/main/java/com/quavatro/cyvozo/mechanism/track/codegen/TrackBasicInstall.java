package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Request Data to Server When Started
 */
@TrackEvent(logType = LogType.Basic, basic = true, eventName = "basic_install", realTime = false)
public class TrackBasicInstall implements ProguardKeep {

    /**
     * 是否第一次、更版本号或卸载重装启动
     */
    public String is_first_install = "";

}
