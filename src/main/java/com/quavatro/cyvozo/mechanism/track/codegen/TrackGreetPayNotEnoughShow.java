package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 钱包不足
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "greet_pay_not_enough_show", announcementView = true)
public class TrackGreetPayNotEnoughShow implements ProguardKeep {
    /**
     * The show event adds obj_uid, which the click event does not have.
     */
    public String type = "";
    public String obj_uid = "";
    public String source = "";
}
