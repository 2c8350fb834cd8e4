package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "gift_activity_show" logged as a visit, the display counterpart of "gift_activity_click".
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false
        , changeView = "gift_activity_show", announcementView = false)
public class TrackGiftActivityShow implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";

}
