package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击充值
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "greet_pay_not_enough_click", announcementView = true)
public class TrackGreetPayNotEnoughClick implements ProguardKeep {
    /**
     * Both fields default to "". Unlike the show event, there is no obj_uid here.
     */
    public String type = "";
    public String source = "";
}
