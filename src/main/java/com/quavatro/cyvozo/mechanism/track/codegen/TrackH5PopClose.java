package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动弹窗
 Title：活动弹窗H5页弹窗活动窗关闭点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "h5_pop_close", realTime = false)
public class TrackH5PopClose implements ProguardKeep {

    /**
    * 链接地址
    */
    public String url = "";
}
