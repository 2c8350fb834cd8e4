package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动banner带d的一级页,其他H5底导不上
 Title：活动banner带d的一级页,其他H5底导不上--收藏点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "h5_navigation_save", realTime = false)
public class TrackH5NavigationSave implements ProguardKeep {

    /**
    * 链接地址
    */
    public String url = "";
}
