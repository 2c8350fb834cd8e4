package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动banner带d的一级页,其他H5底导不上
 Title：活动banner带d的一级页,其他H5底导不上--底导出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "h5_navigation_show", realTime = false)
public class TrackH5NavigationShow implements ProguardKeep {

    /**
    * 链接地址
    */
    public String url = "";
}
