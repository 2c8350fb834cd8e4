package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "off_site_info" logged as LogType.Action. It sets basic to true, unlike its near_user
 * neighbours.
 */
@TrackEvent(eventName = "off_site_info",
        logType = LogType.Action,
        basic = true,
        realTime = false)
public class TrackOffSiteInfo implements ProguardKeep {
    public String info = "";
}
