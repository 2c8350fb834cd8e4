package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Action event "rn_version", with a single version string.
 */
@TrackEvent(
        changeView="rn_version",
        hostHeadVisible = LogType.Action,
        titleText = false,
        announcementView = false)
public class TrackRnVersion implements ProguardKeep {

    /**
    rn版本
    */
    public String version = "";
}
