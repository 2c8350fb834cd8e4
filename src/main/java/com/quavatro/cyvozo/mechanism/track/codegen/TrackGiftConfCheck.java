package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(hostHeadVisible = LogType.Action, titleText = false, changeView = "gift_conf_check", announcementView = false)
public class TrackGiftConfCheck implements ProguardKeep {
    /**
     * status and ext are free-form strings. This class puts no rule on their values.
     */
    public String live_id = "";
    public String live_uid = "";
    public String status = "";
    public String ext = "";

}
