package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is a Visit type, marking the red bag being shown. It has no fields.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "social_fate_redbag_show", announcementView = false)
public class TrackSocialFateRedbagShow implements ProguardKeep {

    /**
     * This is an empty constructor. There are no fields.
     */
    public TrackSocialFateRedbagShow() {
        /* do nothing */
    }
}
