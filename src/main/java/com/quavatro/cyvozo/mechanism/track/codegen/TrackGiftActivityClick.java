package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "gift_activity_click" logged as a click, keyed by live room and host.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false
        , changeView = "gift_activity_click", announcementView = false)
public class TrackGiftActivityClick implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";

}
