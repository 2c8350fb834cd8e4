package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 无响应
 */
@TrackEvent(hostHeadVisible = LogType.Quality,
        titleText = true,
        changeView = "moni_anr",
        announcementView = false)
public class TrackMoniAnr implements ProguardKeep {

    /**
     * Defaults to "" when no stack is set.
     */
    public String stack = "";
}
