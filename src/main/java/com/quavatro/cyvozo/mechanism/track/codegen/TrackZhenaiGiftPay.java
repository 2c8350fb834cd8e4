package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 真爱粉-付费礼物点击
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "zhenai_gift_pay", announcementView = true)
public class TrackZhenaiGiftPay implements ProguardKeep {
    /**
     * 付费礼物id
     */
    public String gift_id = "";
}
