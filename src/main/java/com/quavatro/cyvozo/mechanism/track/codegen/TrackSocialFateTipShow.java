package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is a Visit type with no fields.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "social_fate_tip_show", announcementView = false)
public class TrackSocialFateTipShow implements ProguardKeep {

    /**
     * This is an empty constructor. There are no fields.
     */
    public TrackSocialFateTipShow() {
        /* do nothing */
    }
}
